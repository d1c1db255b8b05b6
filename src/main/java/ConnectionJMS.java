/*
 * Holds one topic's JMS session: connecter looks up the connection factory and the topic through
 * JNDI on the chat's JMS server, opens a topic connection with the user's credentials, and
 * attaches a publisher and an asynchronous subscriber to the same topic. Incoming messages pass
 * through receptionMessage to the JChat instance, and envoyer publishes text through one reused
 * TextMessage. The connected flag guards connecter, deconnecter and envoyer, so repeated connects
 * or disconnects do nothing. ConnectionService extends this class and reuses its protected fields.
 */
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ConnectionJMS
{
    protected JChat chat;
    protected String topic;
    protected Vector users_connected;
    protected boolean connected;
    protected Hashtable properties;
    protected Context contexte;
    protected TopicConnectionFactory tcf;
    protected TopicConnection tc;
    protected TopicSession ts;
    protected Topic t;
    protected TopicPublisher publisher;
    protected TopicSubscriber subscriber;
    /**
     * Created once per session and reused by envoyer, which only replaces its text before each
     * publish.
     */
    protected TextMessage mess;
    
    /**
     * The topic is the JNDI name looked up in connecter; the one-argument constructor leaves it
     * empty, so setTopic has to supply it before connecting.
     */
    public ConnectionJMS(JChat c, String t)
    {
        chat = c;
        topic = t;
        connected = false;
        users_connected = new Vector(5, 1);
    }
    
    public ConnectionJMS(JChat c)
    {
        this(c, "");
    }
    
    public void connecter()
        throws JMSException, NamingException, MalformedURLException, IOException
    {
        if (!connected)
        {
            properties = new Hashtable();
            properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.exolab.jms.jndi.InitialContextFactory");
            properties.put(Context.PROVIDER_URL, "rmi://"+chat.getServerJMS()+":"+chat.getPortJMS()+"/");
            contexte = new InitialContext(properties);
            
            tcf = (TopicConnectionFactory)contexte.lookup("JmsTopicConnectionFactory");
            
            tc = tcf.createTopicConnection(chat.getLogin(), chat.getPassword());
            
            tc.start();
            
            ts = tc.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            
            mess = ts.createTextMessage();
            
            t = (Topic)contexte.lookup(topic);
            
            publisher = ts.createPublisher(t);
            
            subscriber = ts.createSubscriber(t);
            // The listener runs on a JMS provider thread and forwards each message to
            // receptionMessage, which a subclass can override.
            subscriber.setMessageListener(new MessageListener()
                {
                    public void onMessage(Message message)
                    {
                        receptionMessage(message);
                    }
                }
            );
            
            // The chat display receives the array as fetched, while users_connected keeps a sorted
            // copy.
            String[] l = chat.getUserConnected(topic);
            users_connected = stringToVector(l);
            chat.setUsersConnected(l);
            
            connected = true;
            
            // This "/log <login> <topic>" text is what ConnectionService.receptionMessage parses
            // to add the user on other clients.
            chat.envoyerMessageService("/log "+chat.getLogin()+" "+topic);
        }
    }
    
    public void deconnecter()
        throws JMSException, NamingException
    {
        if (connected)
        {
            // Resources are closed in reverse order of creation, from publisher up to the naming
            // context.
            publisher.close();
            subscriber.close();
            ts.close();
            tc.close();
            contexte.close();
            
            connected = false;
            
            chat.disconnectDB(topic);
        }
    }
    
    public void envoyer(String m)
        throws JMSException
    {
        if (connected)
        {
            // An empty message is dropped without publishing.
            if (!"".equals(m))
            {
                mess.setText(m);
                publisher.publish(mess);
            }
        }
    }
    
    /**
     * Returns the live Vector, not a copy, so callers' changes alter this object's list.
     */
    public Vector getConnected()
    {
        return users_connected;
    }
    
    public String getTopic()
    {
        return topic;
    }
    
    public boolean isConnected()
    {
        return connected;
    }
    
    public void receptionMessage(Message message)
        throws ClassCastException
    {
        chat.receptionMessage(message);
    }
    
    public void setConnected(Vector users)
    {
        users_connected = users;
    }
    
    public void setTopic(String t)
    {
        topic = t;
    }
    
    /**
     * Collections.sort uses natural String order, which is case-sensitive: "B" sorts before "a".
     */
    public static Vector stringToVector(String[] tab)
    {
        Vector v = new Vector(5, 1);
        for (int i = 0; i < tab.length; i++)
            v.add(tab[i]);
        
        Collections.sort(v);
        
        return v;
    }
    
    public static String[] toStringArray(Vector v)
    {
        String[] res = new String[v.size()];
        Object[] tmp = v.toArray();
        
        for (int i = 0; i < res.length; i++)
            res[i] = tmp[i].toString();
        
        return res;
    }
}
