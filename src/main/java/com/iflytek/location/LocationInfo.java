package com.iflytek.location;

import java.io.Serializable;

/** Where the phone is: its province and city (either may be missing). */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String province;

	public String city;
}
