/*
 * Holds one drawer-menu entry: an id, two title texts, an icon name, string flags that decide
 * visibility and boolean flags for action, section, bottom view and home. The flag strings are
 * kept exactly as given, so callers compare their text instead of reading booleans. getTitle is
 * the only member with logic. It reads the cached "lang" preference on every call, so a language
 * switch changes the shown title without rebuilding the item.
 */
package com.orange.orangearmenia.models;

import com.orange.orangearmenia.prefs.PrefsCacheManager;

/**
 * An entry of the drawer menu read from assets/menu.xml. The flags are the attributes' texts
 * ("yes"/"no", empty when absent) and decide for which users the entry shows.
 */
public class MyMenuItem {

	private int id;
	private String title;
	private String titleAm;
	private String icon;
	private String orangeOnly;
	private String loginRequired;
	private String business;
	private String postpaid;
	private String prepaid;
	private String unlimited;
	private String purePostPaid;
	private String commonInternetService;
	private String mbb;
	private String mtt;
	private boolean action;
	private boolean section;
	private boolean bottomView;
	private boolean home;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	/** The title in the app's language: title_am in Armenian (the default), else title. */
	public String getTitle() {
		// Falls back to title both when titleAm was never set and when the cached language is
		// anything but "hy". With no cached value the default "hy" applies, so an item that has
		// both titles then shows titleAm.
		return titleAm != null && "hy".equals(PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy")) ? titleAm : title;
	}
	public void setTitle(String title) { this.title = title; }
	public void setTitleAm(String titleAm) { this.titleAm = titleAm; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	/**
	 * Returns the flag's String, not a boolean, despite the is prefix; callers must compare its
	 * text.
	 */
	public String isOrangeOnly() { return orangeOnly; }
	public void setOrangeOnly(String orangeOnly) { this.orangeOnly = orangeOnly; }
	public String getLoginRequired() { return loginRequired; }
	public void setLoginRequired(String loginRequired) { this.loginRequired = loginRequired; }
	public String getBusiness() { return business; }
	public void setBusiness(String business) { this.business = business; }
	public String getPostpaid() { return postpaid; }
	public void setPostpaid(String postpaid) { this.postpaid = postpaid; }
	public String getPrepaid() { return prepaid; }
	public void setPrepaid(String prepaid) { this.prepaid = prepaid; }
	public String getUnlimited() { return unlimited; }
	public void setUnlimited(String unlimited) { this.unlimited = unlimited; }
	public String getPurePostPaid() { return purePostPaid; }
	public void setPurePostPaid(String purePostPaid) { this.purePostPaid = purePostPaid; }
	public void setCommonInternetService(String commonInternetService) { this.commonInternetService = commonInternetService; }
	public String getMbb() { return mbb; }
	public void setMbb(String mbb) { this.mbb = mbb; }
	public String getMtt() { return mtt; }
	public void setMtt(String mtt) { this.mtt = mtt; }
	public boolean isAction() { return action; }
	public void setAction(boolean action) { this.action = action; }
	public boolean isSection() { return section; }
	public void setSection(boolean section) { this.section = section; }
	public boolean isBottomView() { return bottomView; }
	public void setBottomView(boolean bottomView) { this.bottomView = bottomView; }
	public boolean isHome() { return home; }
	public void setHome(boolean home) { this.home = home; }
}
