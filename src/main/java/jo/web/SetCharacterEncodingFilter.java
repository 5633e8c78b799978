/*
 * The encoding takes effect only if it is set before anything reads the request body or
 * parameters, so this filter belongs early in the chain. With no encoding parameter it passes
 * requests through untouched.
 */
package jo.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 设置请求字符集的筛选器：初始参数 encoding 为字符集，ignore 为 true 或 yes 时
 * 忽略请求自带的字符集
 */
public class SetCharacterEncodingFilter implements Filter {
	
	//编码器
	protected String encoding = null;
	//筛选器配置
	protected FilterConfig filterConfig = null;
	
	//是否必须忽略设置字符集请求
	protected boolean ignore = false;
	
	/**
	 * 放入servlet环境时读取初始参数
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		this.encoding = filterConfig.getInitParameter("encoding");
		String value = filterConfig.getInitParameter("ignore");
		// Any other value, or none, leaves ignore false; "YES" counts as yes.
		this.ignore = "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
	}

	/**
	 * 忽略请求的字符集时，或请求未指定字符集时，设置为encoding，然后交给下一个筛选器
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// With ignore false, a request that already declares a charset is left as it is.
		if ((ignore || request.getCharacterEncoding() == null) && encoding != null) {
			request.setCharacterEncoding(encoding);
		}
		chain.doFilter(request, response);
	}

	/**
	 * 从servlet环境释放筛选器
	 */
	public void destroy() {
		this.encoding = null;
		this.filterConfig = null;
	}

}
