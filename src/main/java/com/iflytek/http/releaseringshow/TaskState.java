package com.iflytek.http.releaseringshow;

/** How far a ring-show release task has gone. */
public enum TaskState {
	IDLE, RUNNING, FAILED, SUCCESS
}
