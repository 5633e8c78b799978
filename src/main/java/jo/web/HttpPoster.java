/*
 * Calls a servlet over HTTP and exchanges Java-serialized objects with it. Form parameters
 * accumulate, URL-encoded, in a buffer. submit and submitWithZip send that buffer as the request
 * body and read one object back; receiveObject only reads an object; sendObject and
 * sendObjectWithZip write an object and read a String reply. Each call opens a new connection to
 * the current servlet URL, and IO or class-lookup failures are logged and give a null result
 * instead of an exception.
 */
package jo.web;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import jo.io.ObjectZipInputStream;
import jo.io.ObjectZipOutputStream;
import jo.util.Log;

public class HttpPoster
{
	/**
	 * Each pair is stored as name=value followed by '&', so after a=1 and b=x the body is
	 * "a=1&b=x&", trailing '&' included. The buffer lasts across requests until
	 * removeAllParameters.
	 */
	private StringBuilder m_parameters = null;
	
	private String m_servletUrl = null;

	private String m_contentType = null;

	public HttpPoster( String url )
	{
        m_parameters = new StringBuilder();
		m_servletUrl = url;
	}

	public String getServletUrl()
	{
		return m_servletUrl;
	}

	public void setServletUrl( String url )
	{
		m_servletUrl = url;
	}

	public void addParameter( String name, int value )
	{
		addParameter( name, String.valueOf(value));
	}

	public void addParameter( String name, float value )
	{
		addParameter( name, String.valueOf(value));
	}

	public void addParameter( String name, double value )
	{
		addParameter( name, String.valueOf(value));
	}

	public void addParameter( String name, String value )
	{
		// Two-argument strings are encoded as GBK, so non-ASCII characters become their GBK bytes
		// in %XX form; the numeric overloads come through here too.
		addParameter( name, value, "GBK");
	}

	public void addParameter( String name, String value, String charset )
	{
		// Only UnsupportedEncodingException is caught, and the first encode call throws it, so
		// nothing is appended for that pair. A null name or value is not caught here.
		try 
        {
            m_parameters.append( URLEncoder.encode( name, charset));
            m_parameters.append( "=");
            m_parameters.append( URLEncoder.encode( value, charset));
            m_parameters.append( "&");
		} 
        catch (UnsupportedEncodingException e) 
        {        	
            Log.log(this,"addParameter(): " + e );
		}		
	}
	
	
	public void removeAllParameters()
	{
        m_parameters = new StringBuilder();
	}	


	public String getContentType()
	{
		return m_contentType;
	}

	public void setContentType( String value )
	{
		m_contentType = value;
	}

	@Override
	public String toString() 
	{
		return m_parameters.toString();
	}
	
	public Object submit()
	{
	    Object object = null;
		try
		{
            // Create the connection
    		URL url = new URL( m_servletUrl );
    		URLConnection conn = url.openConnection();
    
	        // The content type is reset to the form type on every submit, and this value stays in
	        // the field for later receiveObject and sendObject calls.
	        setContentType( "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Type", getContentType());
            conn.setDoInput(true);
    		conn.setDoOutput(true);
            // setDefaultUseCaches changes the default for URLConnections created later in the JVM,
            // while setUseCaches sets only this one.
            conn.setUseCaches(true);
            conn.setDefaultUseCaches(false);    		
    
            // Send the data
    		OutputStreamWriter wr = new OutputStreamWriter( conn.getOutputStream() );
    		wr.write( m_parameters.toString());
    		wr.flush(); 
    		wr.close(); 
    
            // Read the response
            ObjectInputStream ois = new ObjectInputStream( conn.getInputStream());
            object = ois.readObject();     		
            ois.close();			
		} 
        catch(java.io.IOException e) 
        {			
    	    Log.log(this,"submit(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        } 
        catch (java.lang.ClassNotFoundException e) 
        {        	
    	    Log.log(this,"submit(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        }
		return object;
	}
	
	
	public Object submitWithZip()
	{
	    Object object = null;
		try
		{
            // Create the connection
    		URL url = new URL( m_servletUrl );
    		URLConnection conn = url.openConnection();
    
	        setContentType( "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Type", getContentType());
            conn.setDoInput(true);
    		conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setDefaultUseCaches(false);    		
    
            // Send the data
    		OutputStreamWriter wr = new OutputStreamWriter( conn.getOutputStream() );
    		wr.write( m_parameters.toString());
    		wr.flush(); 
    		wr.close(); 
    
            // Read the response
            ObjectZipInputStream ois = new ObjectZipInputStream( conn.getInputStream());
            object = ois.readObject();     		
            ois.close();			
		} 
        catch(java.io.IOException e) 
        {			
    	    Log.log(this,"submit(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        } 
        catch (java.lang.ClassNotFoundException e) 
        {        	
    	    Log.log(this,"submit(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        }		
		
		return object;
	}	  
    
	
	/**
	 * Reads one object without writing a body; the stored parameters are not sent and appear only
	 * in the log. The Content-Type header is whatever the field holds at this point.
	 */
	public Object receiveObject()
	{
        Object object = null;
        ObjectInputStream ois = null;

		try
		{
            // Create the connection
    		URL url = new URL( m_servletUrl );
    		URLConnection conn = url.openConnection();
    
            conn.setRequestProperty( "Content-Type", getContentType());
            conn.setDoInput(true);
    		conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setDefaultUseCaches(false);

            // Read Object
            ois = new ObjectInputStream( conn.getInputStream());
            object = ois.readObject();     		
            ois.close();					
            
            return object;
		} 
        catch(java.io.IOException e) 
        {			
    	    Log.log(this,"getObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        } 
        catch (java.lang.ClassNotFoundException e) 
        {        	
    	    Log.log(this,"getObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        }
		return object;
	}
    

	public String sendObject( Object object)
	{
        String result = null;
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;       
        
		try
		{
            // Create the connection
    		URL url = new URL( m_servletUrl );
    		URLConnection conn = url.openConnection();
    
            conn.setRequestProperty( "Content-Type", getContentType());
            conn.setDoInput(true);
    		conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setDefaultUseCaches(false);

            // Write Object
            oos = new ObjectOutputStream( conn.getOutputStream());
            oos.writeObject( object );
            oos.flush();
            oos.close();

            // Read return String
            ois = new ObjectInputStream( conn.getInputStream());
            // A reply that is not a String throws ClassCastException, which is not caught here.
            result = (String)ois.readObject();     		
            ois.close();
            
            return result;
		} 
        catch(java.io.IOException e) 
        {			
    	    Log.log(this,"sendObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        } 
        catch (java.lang.ClassNotFoundException e) 
        {        	
    	    Log.log(this,"sendObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        }
		return result;
	}	
	
	public String sendObjectWithZip(Object object)
	{
        String result = null;
        ObjectZipInputStream ois = null;
        ObjectZipOutputStream oos = null;       
        
		try
		{
            // Create the connection
    		URL url = new URL( m_servletUrl );
    		URLConnection conn = url.openConnection();
    
            conn.setRequestProperty( "Content-Type", getContentType());
            conn.setDoInput(true);
    		conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setDefaultUseCaches(false);

            // Write Object
            oos = new ObjectZipOutputStream( conn.getOutputStream());
            oos.writeObject( object );
            oos.flush();
            oos.close();

            // Read return String
            ois = new ObjectZipInputStream( conn.getInputStream());
            result = (String)ois.readObject();     		
            ois.close();
            
            return result;
		} 
        catch(java.io.IOException e) 
        {			
    	    Log.log(this,"sendObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        } 
        catch (java.lang.ClassNotFoundException e) 
        {        	
    	    Log.log(this,"sendObject(): " + "HttpPoster=" + m_servletUrl + "?"+ m_parameters.toString() + " " + e );
        }
		return result;
	}		

}
