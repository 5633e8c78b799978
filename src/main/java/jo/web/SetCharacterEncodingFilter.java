package jo.web;

import javax.servlet.FilterConfig;

public class SetCharacterEncodingFilter  {
	
	//编码器
	protected String encoding = null;
	//筛选器配置
	protected FilterConfig filterConfig = null;
	
	//是否必须忽略设置字符集请求
	protected boolean ignore = false;
	
	/**
	 * 从servlet环境释放筛选器
	 */
	public void destroy() {
		this.encoding = null;
		this.filterConfig = null;
	}

}
