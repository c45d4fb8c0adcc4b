package com.iflytek.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.player.PlayerService;

/** The Application's connection to the player service: keeps the service while it is bound. */
class PlayerServiceConnection implements ServiceConnection {

	private final MyApplication mApp;

	PlayerServiceConnection(MyApplication app) {
		mApp = app;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only the service's own in-process binder leads to it; any other leaves the player unset.
		if (service instanceof PlayerService.LocalBinder) {
			mApp.playerService = ((PlayerService.LocalBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mApp.playerService = null;
	}
}
