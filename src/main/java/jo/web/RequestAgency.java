/*
 * Wraps a servlet request, which initialize must set before any getParameter call, and returns
 * parameters trimmed with each single quote doubled, so " O'Neil " becomes "O''Neil". A missing
 * parameter gives null after an alert is logged.
 */
package jo.web;

import javax.servlet.http.HttpServletRequest;

import jo.util.Log;

public class RequestAgency 
{ 
	private HttpServletRequest m_request;

	public void initialize(HttpServletRequest request)
	{
		m_request = request;
	}

  	public String getParameter(String name)
  	{
		String value	= m_request.getParameter(name);

        if(value != null)
        {
            value = value.trim();

            // decode the "'" into "''" for ORACLE
            value = this.transSingleQuotes(value); 
        }
        else
        {
            Log.alert(this, "in initialize( RequestAgency request), request is null !!!");
        }
		
		return value;
	}


  private String transSingleQuotes( String content)
  {
	String endContent	= "";
	  
  	for(int i=0; i<content.length(); i++)
	{
		char temp =	content.charAt(i); 
					
		if(temp == '\'')
		{
			endContent	+= "''";
		}
		else
		{
			endContent	+= content.charAt(i);
		}	
	}

	return endContent;
  }		
}
