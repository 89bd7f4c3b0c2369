/*
 * Holds shared keys: the preference file name and user keys, request and result codes, server
 * status codes, action names and server URLs.
 */
package com.prirotra.ycm.pursue.utils;

public class Constants {
	public static final String PACKAGE_NAME = "com.prirotra.ycm.pursue";
	public static final String SHARED_PREFERENCES_NAME = "pursue_market";
	
	public static class User{
		public static final String ID = "user_id";
		public static final String NAME = "user_name";
	}
	
	public static class Request {
		public static final int JOIN_ACTIVITY = 1000;
	}
	
	public static class Result {
		public static final int RECOMMEND_CODE_TRUE = 1000;
		public static final int RECOMMEND_CODE_FALSE = 1001;
	}
	
	public static class Url {
		/**
		 * Read once, when Url is first loaded, so setting the system property later has no effect.
		 * The endpoint constants below are relative paths with no host.
		 */
		public static final String URL_HOST = System.getProperty("ycm.pursue.host", "http://www.carchase.example/qiangche");
		public static final String URL_REGISTOR = "mcuserinfo/keepUserinfo.do";
		public static final String URL_LOGOUT = "onlineinfo/delectonline.do";
		public static final String URL_KEYTYPE_CHANGE = "keysetinfo/keyTypeChange.do";
		public static final String URL_GET_WHOLE_LOCATION_UPDATE = "userMoveinfo/userMoveUpdate.do";
		public static final String URL_ONLINE_UPDATE = "onlineinfo/onlineUpdate.do";
		public static final String URL_GET_KEY_LOCATION = "userMoveinfo/keyMoveUpdate.do";
		public static final String URL_GET_MERGED_LOCATION = "userMoveinfo/userMerger.do";
		/**
		 * Unlike the others, this is a full URL with its own host, and it can be overridden
		 * through its own system property.
		 */
		public static final String URL_REQUEST_LOCATION = System.getProperty("ycm.pursue.location.url", "http://tracker.example:8080/smartwatch/useronline/nodes.do");
		public static final String URL_ACTIVITY_INFO = "activitiesinfo/activitiesList.do";
		public static final String URL_RANKING_LIST = "activitiesinfo/userRankinglist.do";
		public static final String URL_LEGAL_PROVISIONS = "jsp/activitiesinfo/legalProvisions.html";
	}
	
	public static class Network {
		/**
		 * Status codes are strings, so they must be compared with equals rather than ==.
		 */
		public static final String OK = "0";
		//system 错误
		public static final String ERROR_SYSTEM = "10000";
		//网络连接错误
		public static final String ERROR_CONNECTION = "10001";
	}
	
	public static class Action {
		/**
		 * Action names use the "com.prirotra.ycm" prefix, not PACKAGE_NAME.
		 */
		public static final String ACTION_WHOLE_LOCATION_UPDATE = "com.prirotra.ycm.whole_location_update";
		public static final String ACTION_OFF_LINE = "com.prirotra.ycm.off_line";
		public static final String ACTION_KEY_LOCATION_UPDATE = "com.prirotra.ycm.key_location_update";
		public static final String ACTION_MERGED_LOCATION_UPDATE = "com.prirotra.ycm.merged_location_update";
		public static final String ACTION_NETWORK_SERVICE = "com.prirotra.ycm.network_service";
		public static final String ACTION_GAME_OVER = "com.prirotra.ycm.game_over";
	}
}
