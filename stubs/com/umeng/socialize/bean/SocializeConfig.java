// Stand-in for the Umeng share SDK settings object handed out by UMSocialService.getConfig():
// platform list, Sina callback address and the registered single sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> m_platforms = new ArrayList<SHARE_MEDIA>();
	private final List<UMSsoHandler> m_ssoHandlers = new ArrayList<UMSsoHandler>();
	private String m_sinaCallbackUrl;

	public SocializeConfig() {
		m_platforms.addAll(Arrays.asList(SHARE_MEDIA.values()));
	}

	public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
		m_platforms.clear();
		if (platforms != null) {
			for (SHARE_MEDIA platform : platforms) {
				if (platform != null && !m_platforms.contains(platform)) {
					m_platforms.add(platform);
				}
			}
		}
	}

	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(m_platforms);
	}

	public void setSinaCallbackUrl(String url) {
		m_sinaCallbackUrl = url;
	}

	public String getSinaCallbackUrl() {
		return m_sinaCallbackUrl;
	}

	/**
	 * Registers a handler; one per platform, a later one replaces the earlier.
	 */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		if (handler == null) {
			return;
		}
		for (int i = 0; i < m_ssoHandlers.size(); i++) {
			if (m_ssoHandlers.get(i).getPlatform() == handler.getPlatform()) {
				m_ssoHandlers.set(i, handler);
				return;
			}
		}
		m_ssoHandlers.add(handler);
	}

	/**
	 * The handler whose login would come back with this request code, or null.
	 */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : m_ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
