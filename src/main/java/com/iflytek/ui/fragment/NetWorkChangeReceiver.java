/*
 * Listens for connectivity broadcasts for KuRingDetailFragment and, while a video player exists,
 * tells the user when the network turns to mobile data, Wi-Fi or none. The last Wi-Fi and mobile
 * states live on the fragment, so a toast fires only when either state changes. With no network, a
 * video still preparing is stopped and its play overlay and error tip are shown.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.iflytek.player.VideoPlayer;
import com.iflytek.ringdiyclient.phonerings.R;

	class NetWorkChangeReceiver extends BroadcastReceiver{

		final KuRingDetailFragment fragment;
		
		NetWorkChangeReceiver(KuRingDetailFragment fragment)
		{
			this.fragment = fragment;
		}
		
		public void onReceive(Context mContext, Intent intent) {
			
	        // The first broadcast after registration only clears the flag and changes nothing
	        // else.
	        if(fragment.mFirstReg)
	        {
	        	fragment.mFirstReg = false;
	        }
	        else
	        {
	        	if(fragment.mVideoPlayer != null)
	        	{
	        		NetworkInfo.State mCurWifiStatue;
			        NetworkInfo.State mCurMobileStatus;

					ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					mCurWifiStatue = mConnectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					NetworkInfo mMobileInfo = mConnectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE);
					// Without mobile network info the state is null; a null mobile state skips the
					// first two branches, so only the Wi-Fi branch can then toast.
					mCurMobileStatus = mMobileInfo != null ? mMobileInfo.getState() : null;
					
					
					if (mCurWifiStatue != fragment.mWifiState || mCurMobileStatus != fragment.mMobileState) {
						fragment.mWifiState = mCurWifiStatue;
						fragment.mMobileState = mCurMobileStatus;
						// For example, Wi-Fi DISCONNECTED with mobile CONNECTED gives the
						// mobile-data toast, both not CONNECTED gives the no-network toast, and
						// Wi-Fi CONNECTED gives the Wi-Fi toast whatever the mobile state.
						if (fragment.mWifiState != null && fragment.mMobileState != null &&  NetworkInfo.State.CONNECTED != fragment.mWifiState
								&& NetworkInfo.State.CONNECTED == fragment.mMobileState) {
							
							fragment.toast(R.string.cur_network_mobile_net);
							
						} else if (fragment.mWifiState != null && fragment.mMobileState != null 
								&& NetworkInfo.State.CONNECTED != fragment.mWifiState
								&& NetworkInfo.State.CONNECTED != fragment.mMobileState ) {
							
							fragment.toast(R.string.cur_network_no_net);
							if (fragment.mVideoPlayer != null 
									&& fragment.mVideoPlayer.playState == VideoPlayer.VideoPlayState.PREPARING) {
								fragment.mVideoPlayer.stop();
								
								// Puts the player in its stopped look: spinner hidden, start icon
								// set, overlay and network error tip visible.
								if(fragment.mPlayVideoLayout != null)
								{
									fragment.mLoadingView.setVisibility(View.GONE);
									fragment.mPlayBtn.setImageResource(
											R.drawable.kuring_detail_video_play_start);
									fragment.mPlayVideoLayout.setVisibility(View.VISIBLE);
									fragment.mNetWorkErrorTip.setVisibility(View.VISIBLE);
								}
							}
						} else if (fragment.mWifiState != null && NetworkInfo.State.CONNECTED == fragment.mWifiState ) {
							fragment.toast(R.string.cur_network_wifi);
						}
					}
	        	}
	        }
		}
	};
