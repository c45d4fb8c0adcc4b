/*
 * A contact that holds one phone number of its own in mNumber, separate from the inherited number
 * list.
 */
package com.iflytek.utility;

public class SingleNumContactInfo extends ContactInfo
{
  private static final long serialVersionUID = -5687435111827676992L;
  public String mNumber;

  public String getPhoneNumber()
  {
    return this.mNumber;
  }

  @Override
  public boolean isMatch(String query)
  {
    if (query == null)
      return false;
    String str = query.trim().toUpperCase();
    if ((this.mName != null) && (this.mName.trim().toUpperCase().contains(str)))
      return true;
    if ((StringUtils.isNotEmpty(this.mNumber)) && (this.mNumber.trim().contains(str)))
      return true;
    if ((this.mFullPinYin != null) && (this.mFullPinYin.trim().toUpperCase().contains(str)))
      return true;
    return (this.mWordPinYinPrefix != null) && (this.mWordPinYinPrefix.trim().toUpperCase().contains(str));
  }

  public void setPhoneNumber(String number)
  {
    this.mNumber = number;
  }
}
