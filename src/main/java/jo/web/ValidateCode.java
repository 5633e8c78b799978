package jo.web;

public class ValidateCode{

	private static final long serialVersionUID = 5001414344358720568L;
	
	   public ValidateCode() 
	   {
		   throw new Error
		     ("Unresolved compilation problems: \n\tThe import javax.servlet cannot be resolved\n" + 
		      "\tThe import javax.servlet cannot be resolved\n" + 
		      "\tHttpServlet cannot be resolved to a type\n" + 
		      "\tServletConfig cannot be resolved to a type\n" + 
		      "\tServletException cannot be resolved to a type\n" + 
		      "\tHttpServletRequest cannot be resolved to a type\n" + 
		      "\tHttpServletResponse cannot be resolved to a type\n" + 
		      "\tServletException cannot be resolved to a type\n" + 
		      "\tHttpSession cannot be resolved to a type\n" + 
		      "\tHttpServletRequest cannot be resolved to a type\n" + 
		      "\tHttpServletResponse cannot be resolved to a type\n" + 
		      "\tServletException cannot be resolved to a type\n");
	   }
}
