/*
 * Mutable holder of the signed-in user's identity and organisation fields, implementing ILoginUser
 * with plain getters and setters, plus a string map for temporary parameters. The department,
 * area, level and role getters always return null, and isLogin always returns false, no matter
 * what has been set.
 */
package icar.com.icarandroid.common;

import com.quanotro.context.ILoginUser;

import java.util.HashMap;

public class LoginUser implements ILoginUser {

	/**
	 * 登录用户ID
	 */
	private String userId;

	/**
	 * 登录用户名
	 */
	private String userName;

	/**
	 * 登录用户真实姓名
	 */
	private String userRealName;

	/**
	 * 用户所属组织机构ID
	 */
	private String userOrgId;

	/**
	 * 用户所属组织机构名称
	 */
	private String userOrgName;

	/**
	 * 用户所属组织机构类型
	 */
	private String userOrgType;

	/**
	 * 存放临时参数
	 */
	private HashMap<String, String> param = new HashMap<String, String>();

	/**
	 * Setting an existing key replaces its value; any key may be stored.
	 */
	public void setParam(String key, String value) {
		param.put(key, value);
	}

	@Override
	public String getParam(String key) {
		// Returns null for a key that was never set.
		return param.get(key);
	}

	

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserRealName() {
		return userRealName;
	}
	
	@Override
	public String getUserOrgId() {
		return userOrgId;
	}

	@Override
	public String getUserOrgName() {
		return userOrgName;
	}
	
	@Override
	public String getUserOrgType() {
		return userOrgType;
	}
	
	
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserOrgId(String userOrgId) {
		this.userOrgId = userOrgId;
	}

	public void setUserOrgName(String userOrgName) {
		this.userOrgName = userOrgName;
	}

	public void setUserOrgType(String userOrgType) {
		this.userOrgType = userOrgType;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	/**
	 * Fixed at false; the setters do not change it.
	 */
	@Override
	public boolean isLogin() {
		return false;
	}
	@Override
	public String getUserDeptId() {
		return null;
	}
	@Override
	public String getUserDeptName() {
		return null;
	}
	@Override
	public String getUserAreaCode() {
		return null;
	}
	@Override
	public String getUserLevel() {
		return null;
	}
	@Override
	public String getUserRoleId() {
		return null;
	}
	@Override
	public String getUserRoleName() {
		return null;
	}
}
