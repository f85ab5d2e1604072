package com.mirivan.gamesdk.api.model;

import com.google.gson.Gson;

/**
 * The signed-in player, as the server's "data" object describes it (kept as JSON in the "user"
 * preference).
 */
public class MiriVanPlayer {
	private String id;
	private String user_name;
	private String nickname;
	private String password;
	private String mobile;
	private String avatar;
	private String auto_login_token;
	private String check_login_token;
	private String truename;
	private String truecard;
	private String pay_total;
	private float feihuobi_count;
	private int user_type;
	private int check_fcm;
	private int activate9;
	private long trial_exp;
	private long before_ltime;
	private boolean pay_password;

	/** The player in the JSON text, or null when the text is no player. */
	public static MiriVanPlayer parsePlayer(String json) {
		try {
			return new Gson().fromJson(json, MiriVanPlayer.class);
		} catch (Exception e) {
			return null;
		}
	}

	public String getId() { return id; }
	public String getUser_name() { return user_name; }
	public String getNickname() { return nickname; }
	public String getPassword() { return password; }
	public String getMobile() { return mobile; }
	public String getAvatar() { return avatar; }
	public String getAuto_login_token() { return auto_login_token; }
	public String getCheck_login_token() { return check_login_token; }
	public String getTruename() { return truename; }
	public String getTruecard() { return truecard; }
	public String getPay_total() { return pay_total; }
	public float getFeihuobi_count() { return feihuobi_count; }
	public int getUser_type() { return user_type; }
	public int getCheck_fcm() { return check_fcm; }
	public int getActivate9() { return activate9; }
	public long getTrial_exp() { return trial_exp; }
	public long getBefore_ltime() { return before_ltime; }
	public boolean isPay_password() { return pay_password; }
}
