/*
 * Sends the chat's HTTP requests to PHP scripts under the "/JChat" folder of a configurable server
 * and reads their plain-text replies. Each request method builds a GET URL with URL-encoded
 * parameters, opens a connection and reads the reply through a BufferedReader. Methods returning a
 * boolean treat a first reply line equal to "true" as success and anything else as failure, while
 * the list methods return every reply line as an array. The url, conn and reader fields are shared
 * by all requests and overwritten on each one, so calls on one instance must not overlap. Errors
 * are shown through the JChat window's afficherMessage, except where a method declares IOException
 * and lets it reach the caller.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ConnectionHTTP
{
    private JChat chat;
    private URL url;
    private URLConnection conn;
    private BufferedReader reader;
    private final String dossier = "/JChat";
    private String server, proxyHost, proxyPort;
    
    public ConnectionHTTP(JChat c, String s)
    {
        chat = c;
        server = s;
        
        // Both proxy properties are written with empty strings at construction, so creating a new
        // instance resets any proxy set earlier through another instance.
        setProxy("", "");
    }
    
    /**
     * String.valueOf turns a null argument into the text "null", which is then sent as those four
     * letters instead of failing. UTF-8 is a charset every Java runtime must support, so the
     * checked exception is only rethrown as unchecked. Example: "a b&c" is encoded as "a+b%26c".
     */
    private static String encoder(String valeur)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(valeur), "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
    
    /**
     * Returns true only when the first reply line is exactly "true"; an empty reply (readLine
     * gives null), any other text, a malformed URL or an I/O failure all return false, and the
     * last two also show a warning.
     */
    public boolean appelerScript(String url_script)
    {
        boolean res = false;
        
        try
        {
            url = new URL(url_script);
            
            conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            String ligne = reader.readLine();
            
            if ("true".equals(ligne))
                res = true;
            else
                res = false;
            
            reader.close();
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Erreur : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Erreur : "+ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("Script introuvable : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Script introuvable : "+ex.getMessage());
        }
        
        return res;
    }
    
    /**
     * On the reply "alreadyconnect" it asks the chat to run delog_urg for this topic and login,
     * but still returns false, so the caller sees a failed connection. Any other reply besides
     * "true" is only printed to the console.
     */
    public boolean connection(String login, String password, String topic)
    {
        boolean res = false;
        
        try
        {
            url = new URL("http://"+server+dossier+"/connect-user.php?log="+encoder(login)+"&pass="+encoder(password)+"&topic="+encoder(topic));
            
            conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            String ligne = reader.readLine();
            
            if ("true".equals(ligne))
                res = true;
            else
            {
                res = false;
                
                if ("alreadyconnect".equals(ligne))
                    chat.delog_urg(topic, login);
                
                System.out.println("Erreur : "+ligne);
            }
            
            reader.close();
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Erreur : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Erreur : "+ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("Script introuvable : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Script introuvable : "+ex.getMessage());
        }
        
        return res;
    }
    
    /**
     * Only a malformed URL is caught here; I/O errors from opening or reading the connection reach
     * the caller through the declared IOException.
     */
    public boolean creerTopic(String nom_topic)
        throws IOException
    {
        try
        {
            url = new URL("http://"+server+dossier+"/create-topic.php?top="+encoder(nom_topic));
            
            conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            String ligne = reader.readLine();
            // The reader is closed before the test so both return paths share one close.
            reader.close();
            
            if ("true".equals(ligne))
                return true;
            else
                return false;
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Script inaccessible : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Script inaccessible : "+ex.getMessage());
            return false;
        }
    }
    
    public boolean deconnection(String login, String password)
    {
        // Both overloads delegate to appelerScript: this one calls disconnect-user.php with no
        // topic, the other disconnect-user-of-topic.php for one topic.
        return appelerScript("http://"+server+dossier+"/disconnect-user.php?log="+encoder(login)+"&pass="+encoder(password));
    }
    
    public boolean deconnection(String login, String password, String topic)
    {
        return appelerScript("http://"+server+dossier+"/disconnect-user-of-topic.php?log="+encoder(login)+"&pass="+encoder(password)+"&topic="+encoder(topic));
    }
    
    public String[] getAllConnected()
    {
        return getListe("liste-connected.php");
    }
    
    public String[] getAllUsers()
    {
        return getListe("liste-users.php");
    }
    
    /**
     * script may already carry a query string, as getTopicsOfUser and getUsersOnTopic pass. Each
     * reply line becomes one element in server order, empty lines included; for example a reply
     * "general\nsport\n" gives {"general", "sport"}.
     */
    private String[] getListe(String script)
    {
        // Typed Object[] to accept Vector.toArray; the empty initial array makes any error return
        // a zero-length array rather than null.
        Object[] liste = new String[0];
        Vector l = new Vector(1, 1);
        
        try
        {
            url = new URL("http://"+server+dossier+"/"+script);
            
            conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            String s;
            while((s = reader.readLine())!= null)
                l.add(s);
            
            liste = l.toArray();
            
            reader.close();
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Erreur : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Erreur : "+ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("Script introuvable : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Script introuvable : "+ex.getMessage());
        }
        
        // Vector.toArray yields Object[], so each line is copied into a String[] through toString.
        String[] res = new String[liste.length];
        for (int i = 0; i < liste.length; i++)
        {
            res[i] = liste[i].toString();
        }
        
        return res;
    }
    
    public String getProxyHost()
    {
        return proxyHost;
    }
    
    public String getProxyPort()
    {
        return proxyPort;
    }
    
    public String getServer()
    {
        return server;
    }
    
    public String[] getTopics()
    {
        return getListe("liste-topics.php");
    }
    
    public String[] getTopicsOfUser(String log)
    {
        // The query parameter name depends on the script: "login" here, "topic" for
        // liste-connected-users.php.
        return getListe("liste-connected-topic.php?login="+encoder(log));
    }
    
    public String[] getUsersOnTopic(String t)
    {
        return getListe("liste-connected-users.php?topic="+encoder(t));
    }
    
    /**
     * A reply of "true" returns true, "false" returns false, and any other reply, an empty one
     * included, retries with an underscore appended to the login. Starting with n=0 and login
     * "user", retries send "user_" up to "user_____" with n rising to 5, and the call with n=5
     * returns false whatever its reply. I/O errors are not caught.
     */
    public boolean inscrireUtilisateur(String log, String pass, String mail, int n)
        throws IOException
    {
        String ligne;
        
        url = new URL("http://"+server+dossier+"/inscription2.php?log="+encoder(log)+"&pass="+encoder(pass)+"&mail="+encoder(mail));
        conn = url.openConnection();
        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        ligne = reader.readLine();
        reader.close();
        
        
        if (n < 5)
        {
            if ("false".equals(ligne))
                return false;
            else if (!"true".equals(ligne))
                return inscrireUtilisateur(log+"_", pass, mail, n+1);
            else
                return true;
        }
        else
            return false;
    }
    
    /**
     * System.setProperty throws NullPointerException on a null value. These properties are
     * JVM-wide, so they apply to every URL connection the program opens, not only this instance's.
     */
    public void setProxy(String host, String port)
    {
        proxyHost = host;
        proxyPort = port;
        
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
    }
    
    /**
     * URLs are rebuilt on every call, so a new server applies from the next request on.
     */
    public void setServer(String s)
    {
        server = s;
    }
    
    /**
     * Same pattern as creerTopic: only "true" returns true, a malformed URL shows a warning and
     * returns false, other I/O errors propagate.
     */
    public boolean verifUser(String log, String pass)
        throws IOException
    {
        try
        {
            url = new URL("http://"+server+dossier+"/verif-user.php?log="+encoder(log)+"&pass="+encoder(pass));
            
            conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            String ligne = reader.readLine();
            reader.close();
            
            if ("true".equals(ligne))
                return true;
            else
                return false;
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Script inaccessible : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Script inaccessible : "+ex.getMessage());
            return false;
        }
    }
}
