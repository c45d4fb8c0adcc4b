package com.iflytek.player;

/**
 * 播放器状态
 */
public enum PlayState {
    /** 空闲：未播放、已停止或播放完毕 */
    READY,
    /** 正在打开播放源 */
    OPENING,
    /** 播放源已打开，正在准备 */
    PREPARE,
    /** 正在播放 */
    PLAYING,
    /** 已暂停 */
    PAUSED
}
