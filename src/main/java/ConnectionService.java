/*
 * Specialises the JMS connection for the "service" topic that carries control commands between
 * clients, and adds topic administration through the org.exolab.jms admin API. Its connecter
 * repeats the parent's setup but loads no user list and sends no "/log" announcement, and its
 * deconnecter does not call disconnectDB. receptionMessage parses each text message as "command
 * login topic" and either updates the JChat user list or forces this client off its topic.
 * creerTopic and getListeTopics each open and close their own admin connection to the same rmi
 * URL, whatever the connected state.
 */
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.exolab.jms.administration.AdminConnectionFactory;
import org.exolab.jms.administration.JmsAdminServerIfc;
import org.exolab.jms.client.JmsTopic;

public class ConnectionService extends ConnectionJMS
{
    public ConnectionService(JChat c, String t)
    {
        super(c,t);
    }
    
    public ConnectionService(JChat c)
    {
        // Default topic name "service", the same name getListeTopics leaves out of its result.
        this(c, "service");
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
            subscriber.setMessageListener(new MessageListener()
                {
                    public void onMessage(Message message)
                    {
                        receptionMessage(message);
                    }
                }
            );
            
            // Unlike the parent, no user list is loaded and nothing is announced; this channel
            // only relays commands.
            connected = true;
        }
    }
    
    /**
     * Boolean.FALSE makes addDestination create a topic rather than a queue, and its boolean
     * result is returned as is. A malformed URL returns false with no message; other JMS errors
     * propagate.
     */
    public boolean creerTopic(String nom_topic)
        throws JMSException
    {
        try
        {
            JmsAdminServerIfc admin = AdminConnectionFactory.create("rmi://"+chat.getServerJMS()+":"+chat.getPortJMS()+"/");
            
            boolean res = admin.addDestination(nom_topic, Boolean.FALSE);
            admin.close();
            
            return res;
        }
        catch (MalformedURLException ex)
        {
            return false;
        }
    }
    
    public void deconnecter()
        throws JMSException, NamingException
    {
        if (connected)
        {
            publisher.close();
            subscriber.close();
            ts.close();
            tc.close();
            contexte.close();
            
            connected = false;
            
        }
    }
    
    /**
     * Keeps only destinations that are JmsTopic instances, minus "service", in the order the
     * server lists them. Example: a topic "general", a queue and the topic "service" give
     * {"general"}. Errors show a warning and leave the empty array.
     */
    public String[] getListeTopics()
    {
        String[] res = new String[0];
        
        try
        {
            JmsAdminServerIfc admin = AdminConnectionFactory.create("rmi://"+chat.getServerJMS()+":"+chat.getPortJMS()+"/");
            
            Vector v = admin.getAllDestinations();
            
            Vector l = new Vector(5,5);
            for (int i = 0; i < v.size(); i++)
            {
                if (v.get(i) instanceof JmsTopic)
                {
                    JmsTopic t = (JmsTopic)v.get(i);
                    String n = t.getName();
                    
                    // the service topic is internal and not listed
                    if (!"service".equals(n))
                        l.add(n);
                }
            }
            
            res = toStringArray(l);
            admin.close();
            
        }
        catch (MalformedURLException ex)
        {
            System.out.println("Serveur introuvable : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Serveur introuvable : "+ex.getMessage());
        }
        catch (JMSException ex)
        {
            System.out.println("Erreur JMS : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Erreur JMS : "+ex.getMessage());
        }
        
        return res;
    }
    
    /**
     * StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds, and runs
     * of them count as one, so "/log  u  t" gives three words; an empty string gives an empty
     * array.
     */
    public static String[] getMots(String message)
    {
        StringTokenizer str = new StringTokenizer(message);
        
        Vector v = new Vector(1,1);
        while (str.hasMoreTokens())
            v.add(str.nextToken());
        
        return toStringArray(v);
    }
    
    /**
     * A message that is not a TextMessage makes the cast throw ClassCastException. Messages with
     * fewer than three words are shown as a warning, and words after the third are ignored.
     */
    public void receptionMessage(Message message)
        throws ClassCastException
    {
        try
        {
            TextMessage tm = (TextMessage)message;
            String str = tm.getText();
            
            String[] contenu = getMots(str);
            
            if (contenu.length > 2)
            {
                // The list is reloaded from the chat on each message, so the chat's list is the
                // one updated.
                users_connected = chat.getUserConnected();
                String cmd = contenu[0];
                String log = contenu[1];
                String top = contenu[2];
                
                if ("/log".equals(cmd))
                {
                    // A join is applied only when the login is not yet listed and this client is
                    // on that topic and connected both to the chat and to a topic; the list is
                    // then re-sorted and pushed to the display.
                    if (!users_connected.contains(log))
                    {
                        if ((chat.getTopic().equals(top))&&(chat.isConnected())&&(chat.isTopicConnected()))
                        {
                            System.out.println("Connection de '"+log+"'");
                            chat.receptionMessage(log+" vient de se connecter");
                            users_connected.add(log);
                            Collections.sort(users_connected);
                            chat.setUsersConnected(toStringArray(users_connected));
                        }
                    }
                }
                else if ("/delog".equals(cmd))
                {
                    // The login is removed only if present, but the display is refreshed whenever
                    // the topic matches.
                    if (chat.getTopic().equals(top))
                    {
                        if (users_connected.contains(log))
                        {
                            System.out.println("Déconnection de '"+log+"'");
                            chat.receptionMessage(log+" vient de quitter le topic");
                            users_connected.remove(log);
                        }
                        
                        chat.setUsersConnected(toStringArray(users_connected));
                    }
                }
                else if ("/delog_urg".equals(cmd))
                {
                    // Acts only on the client whose own login and current topic match the message:
                    // it leaves the chat, then reconnects through connecterChat2 if the user
                    // answers yes.
                    if ((chat.getTopic().equals(top))&&(chat.getLogin().equals(log)))
                    {
                        chat.deconnecterChat();
                        
                        String mess = "Vous avez été déconnecté du topic car un autre utilisateur"+
                                "\nutilisant le même login a voulu entrer !\n\nVoulez-vous vous reconnecter ?";
                        
                        if (chat.afficherYesNoMessage(JOptionPane.WARNING_MESSAGE, "JChat", mess))
                            chat.connecterChat2();
                    }
                }
            }
            else
            {
                System.out.println("Message de service reçu :\n"+str);
                chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Message de service reçu :\n"+str);
            }
        }
        catch (JMSException ex)
        {
            System.out.println("Erreur JMS à reception message de service : "+ex.getMessage());
            chat.afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Erreur JMS à reception message de service : "+ex.getMessage());
        }
    }
}
