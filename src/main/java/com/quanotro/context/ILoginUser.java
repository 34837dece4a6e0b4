package com.quanotro.context;

/**
 * 系统登陆用户
 *
 */
public interface ILoginUser  {
	/**
	 * 判断是否成功登陆
	 * @return 是否已登陆
	 */
	public boolean isLogin();
	/**
	 * @return 返回用户Id
	 */
	public String getUserId();
	/**
	 * @return 返回用户名称（登陆名称）
	 */
	public String getUserName();

	/**
	 * @return 用户级别
	 */
	public String getUserLevel();

	/**
	 * @return 用户真实姓名 
	 */
	public String getUserRealName();

	/**
	 * @return 用户区域编号
	 */
	public String getUserAreaCode();

	/**
	 * @return 用户所属机构编号
	 */
	public String getUserOrgId();

	/**
	 * @return 用户所在机构名称
	 */
	public String getUserOrgName();

	/**
	 * @return 用户机构级别
	 */
	public String getUserOrgType();

	/**
	 * @return 用户所在部门编号
	 */
	public String getUserDeptId();

	/**
	 * @return 用户所在部门名称
	 */
	public String getUserDeptName();

	/**
	 * @return 用户角色编号
	 */
	public String getUserRoleId();

	/**
	 * @return 用户角色名称
	 */
	public String getUserRoleName();
	/**
	 * 变量参数的扩展实现
	 * @param paramName 参数名称
	 * @return 返回变量参数的值
	 */
	public String getParam(String paramName);

}
