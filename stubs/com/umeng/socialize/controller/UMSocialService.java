// Stand-in for the Umeng share SDK share controller (obtained from UMServiceFactory): holds the
// share text and per-platform contents; its share panel lists the platforms and sends nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final String m_descriptor;
	private final SocializeConfig m_config = new SocializeConfig();
	private final List<BaseShareContent> m_shareMedia = new ArrayList<BaseShareContent>();
	private String m_shareContent;

	UMSocialService(String descriptor) {
		m_descriptor = descriptor;
	}

	public String getDescriptor() {
		return m_descriptor;
	}

	public SocializeConfig getConfig() {
		return m_config;
	}

	public void setShareContent(String shareContent) {
		m_shareContent = shareContent;
	}

	public String getShareContent() {
		return m_shareContent;
	}

	/**
	 * Keeps one content per content class; a later one replaces the earlier.
	 */
	public synchronized void setShareMedia(BaseShareContent media) {
		if (media == null) {
			return;
		}
		for (int i = 0; i < m_shareMedia.size(); i++) {
			if (m_shareMedia.get(i).getClass() == media.getClass()) {
				m_shareMedia.set(i, media);
				return;
			}
		}
		m_shareMedia.add(media);
	}

	public synchronized List<BaseShareContent> getShareMedia() {
		return new ArrayList<BaseShareContent>(m_shareMedia);
	}

	/**
	 * Shows the share panel: the configured platforms. None of their apps or accounts is
	 * reachable here, so picking one only closes the panel.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		List<SHARE_MEDIA> platforms = m_config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getShowName();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
