/*
 * Mutable holder for the logged-in user's profile and token, filled field by field through
 * setters. It does no validation, so any string, including null, is stored as given.
 */
package icar.com.icarandroid.mode;

/**
 * 登录用户信息
 */
public class UserInfo {
	/**
	 * Each field starts as an empty string, so a fresh instance reads blank values rather than
	 * null until a setter replaces them.
	 */
	private String userId = "";
	private String nickName = "";
	private String email = "";
	private String industry = "";
	private String sex = "";
	private String mobile = "";
	private String sign = "";
	private String avatar = "";
	private String userAreaCode = "";
	private String userAreaName = "";
	private String userRealName = "";
	private String token = "";

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public void setEmail(String email) { this.email = email; }
	public void setIndustry(String industry) { this.industry = industry; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getUserAreaCode() { return userAreaCode; }
	public void setUserAreaCode(String userAreaCode) { this.userAreaCode = userAreaCode; }
	public String getUserAreaName() { return userAreaName; }
	public void setUserAreaName(String userAreaName) { this.userAreaName = userAreaName; }
	public String getUserRealName() { return userRealName; }
	public void setUserRealName(String userRealName) { this.userRealName = userRealName; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
}
