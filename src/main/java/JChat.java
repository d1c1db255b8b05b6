/*
 * Builds the Swing chat window (transcript, user list, input field, status bar and menus) and
 * drives three connection objects: cweb for login checks, topic and user queries and registration;
 * service for the topic named by topic_service; and cc for the chat topic itself. Menu items move
 * through a fixed order: Connecter calls connecterService, which checks the credentials with cweb
 * and connects service. Only then is "Joindre un topic" enabled, which opens the topic chooser.
 * connecterChat2 registers the user with cweb and connects cc. Disconnection sends "/delog login
 * topic" on the service topic, then tears down cc before service. Each state change updates the
 * menu enablement, title and status line.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Client JMS avec une interface graphique Swing
 **/

public class JChat {

  /**
   * login and password start empty and change only through setLogin and setPassword; they are
   * passed to every cweb check and embedded in the /delog messages, while serveur_jms appears only
   * in title and status text.
   */
  private String login="",
                 password="",
                 serveur_jms;

  /**
   * Set by setPort and read back only by getPortJMS in this class.
   */
  private int port;

  private ConnectionHTTP cweb;
  private ConnectionJMS cc;
  private ConnectionService service;

  protected JPanel principal;

  private JPanel p_m,
                 centre;

  private JLabel l_status;

  private JButton b_envoyer;

  protected JMenuBar menus;

  private JTextField t_m;

  private JTextArea t_f;

  protected JFrame fenetre;

  private JMenu menu_connect,
                menu_lf,
                menu_topic;

  protected JMenu fichier;

  private JMenuItem  connect,
                     disconnect,
                     join,
                     disjoin,
                     quit,
                     inscript,
                     conf;

  private JSplitPane split;

  /**
   * Backs the JList only at construction; later setListData calls install a new model, so this
   * vector no longer mirrors the displayed list.
   */
  private Vector list_data_users;
  private JList list_users;
  
  protected FenetreChoixTopic ch_top;  // fenêtre de choix de topic
  protected FenetreConfiguration config; // fenêtre de configuration du logiciel
  protected FenetreInscription inscr; // fenêtre d'inscription

  private JOptionPane option;  // permet d'afficher des fenêtres de dialogue

  /**
   * Name handed to the ConnectionService constructor, so service works on this topic rather than
   * on the chat topic held by cc.
   */
  public final String topic_service="service";


 /** CONSTRUCTEUR **/
  public JChat() {
    // connexion au serveur jms
    cc = new ConnectionJMS(this);

    service = new ConnectionService(this,topic_service);

    // connexion au serveur web
    cweb = new ConnectionHTTP(this,"localhost");

    // fenêtres secondaires
    config = new FenetreConfiguration(this);
    ch_top = new FenetreChoixTopic(this);
    inscr = new FenetreInscription(this);

    // fenêtre de dialogue rapide
    option = new JOptionPane();

    // La fenêtre principale
    fenetre = new JFrame("JChat - déconnecté");
    // Window listeners run before the default close operation, so deconnectionTotale gets to send
    // /delog and disconnect before the JVM exits.
    fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // Layout de la fenêtre principale
    principal = new JPanel(new BorderLayout());
    centre = new JPanel(new BorderLayout());
    p_m = new JPanel(new BorderLayout());

    fenetre.addWindowListener( new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         deconnectionTotale();
       }
    });


/*** MENUS ***/
    // Menu Look & Feel
    menu_lf = new JMenu("Look & Feel");
    // grouper les boutons
    ButtonGroup group = new ButtonGroup();
    // récupérer les look&feel disponibles
    UIManager.LookAndFeelInfo[] l = UIManager.getInstalledLookAndFeels();

    // One listener per installed look and feel, each holding that entry's class name so a menu
    // click can switch to it.
    ListenerLookAndFeel[] ll = new ListenerLookAndFeel[l.length];
    JRadioButtonMenuItem it;

    for(int i=0;i<l.length;i++) {
      it = new JRadioButtonMenuItem(l[i].getName());
      UIManager.installLookAndFeel(l[i]);

      ll[i] = new ListenerLookAndFeel(l[i].getClassName(),this); // création d'un ListenerLF
      it.addActionListener(ll[i]); // liaison avec l'objet qui catch l'event

      group.add(it);  // ajout au groupe
      menu_lf.add(it);  // ajout au jmenu

      // sélectionner le look&feel actuel
      if(UIManager.getLookAndFeel().getName().equals(l[i].getName()))
        it.setSelected(true);
    }

    b_envoyer = new JButton("Envoyer");

    // Menu Fichier
    menus = new JMenuBar();
    fichier = new JMenu("Fichier");

    inscript = new JMenuItem("Inscription");
    inscript.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_MASK));

    conf = new JMenuItem("Configuration");
    conf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,KeyEvent.CTRL_MASK));

    quit = new JMenuItem("Quitter");

    // Menu Connexion
    menu_connect = new JMenu("Connexion");

    connect = new JMenuItem("Connecter");
    connect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));

    disconnect = new JMenuItem("Déconnecter");
    disconnect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK));

    // Menu Topic
    menu_topic = new JMenu("Topic");

    join = new JMenuItem("Joindre un topic");
    join.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J,KeyEvent.CTRL_MASK));

    disjoin = new JMenuItem("Quitter le topic");
    disjoin.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,KeyEvent.CTRL_MASK));

    // Initial state is disconnected: join needs a service connection, and disjoin needs a topic
    // connection.
    disconnect.setEnabled(false);
    join.setEnabled(false);
    disjoin.setEnabled(false);

    // TextField
    t_m = new JTextField(30);

    // TextArea
    t_f = new JTextArea(30,75);

    // Initial capacity 0, growing by one element at a time.
    list_data_users = new Vector(0,1);
    list_users = new JList(list_data_users);

    t_f.setEditable(false);
    // The transcript is read-only, so any focus it gains is handed to the input field and typing
    // continues there.
    t_f.addFocusListener( new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        t_m.requestFocus();
      }
    });

    // Continuous layout redraws both sides while the divider is dragged; 700 px leaves the
    // transcript most of the width.
    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, t_f, list_users);
    split.setDividerLocation(700);

    l_status = new JLabel("Déconnecté");

    list_users.addMouseListener( new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a right click with a selected entry triggers this. For user "bob" on topics
        // {"a","b"}, cweb's answer is shown as "bob est connecté à :\n- a\n- b\n".
        if ( e.getButton() == MouseEvent.BUTTON3 && list_users.getSelectedIndex() >= 0 ) {

          String l = list_users.getSelectedValue().toString();
          String[] list = cweb.getTopicsOfUser(l);

          String str = l+" est connecté à :\n";
          for(int i=0;i<list.length;i++)
            str=str+"- "+list[i]+"\n";

          afficherMessage(JOptionPane.INFORMATION_MESSAGE,"JChat",str);
        }
      }
    });


/*** ACTIONS ***/
    // Bouton Envoyer
    b_envoyer.addActionListener(  new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The field is cleared only when envoyerMessage reports a successful send, so text that
        // failed or was not sent stays in place.
        if(envoyerMessage())
          t_m.setText("");
      }
    });

    // Pressing Enter in the field behaves exactly like the Envoyer button.
    t_m.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(envoyerMessage())
          t_m.setText("");
      }
    });

    // Menu Connexion
    connect.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        connecterService();
      }
    });

    disconnect.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deconnectionTotale();
      }
    });

    // Menu Topic
    join.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        connecterChat();
       }
    });

    disjoin.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deconnecterChat();
      }
    });

    // Menu Fichier
    conf.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        config.ouvrir();
      }
    });

    inscript.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        inscr.ouvrir();
      }
    });

    quit.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Leaves the chat topic first, because deconnecterService does not touch cc, then the
        // service, then exits.
        setStatus("Déconnexion en cours ...");
        deconnecterChat();
        deconnecterService();
        System.exit(0);
      }
    });

    // construire les menus
    fichier.add(inscript);
    fichier.add(new JSeparator());
    fichier.add(conf);
    fichier.add(new JSeparator());
    fichier.add(quit);

    menu_connect.add(connect);
    menu_connect.add(disconnect);

    menu_topic.add(join);
    menu_topic.add(disjoin);

    menus.add(fichier);
    menus.add(menu_connect);
    menus.add(menu_topic);
    menus.add(menu_lf);


/*** LAYOUT ***/
    p_m.add(t_m,BorderLayout.CENTER);
    p_m.add(b_envoyer,BorderLayout.EAST);

    centre.add(split,BorderLayout.CENTER);
    centre.add(p_m,BorderLayout.SOUTH);

    principal.add(centre,BorderLayout.CENTER);
    principal.add(l_status,BorderLayout.SOUTH);

    fenetre.setJMenuBar(menus);
    fenetre.setContentPane(principal);
    fenetre.pack();
    fenetre.setVisible(true);
  }


  // Afficher un message dans une fenetre
  public void afficherMessage(int type, String titre, String texte) {

    // Modal, so the caller blocks until the dialog is closed.
    option.showMessageDialog(fenetre,
                             texte,
                             titre,
                             type );

  }


  // Afficher un YesNo message dans une fenetre
  public boolean afficherYesNoMessage(int type, String titre, String message) {

    int res = option.showConfirmDialog(fenetre,
                                       message,
                                       titre,
                                       JOptionPane.YES_NO_OPTION,
                                       type );

    // Only an explicit Yes gives true; No or closing the dialog gives false.
    return (res==JOptionPane.YES_OPTION);
  }


  /**
   * Pairs with debloquerFenetre; while disabled, the main window ignores input, so a secondary
   * window can hold the user.
   */
  public void bloquerFenetre() {
    fenetre.setEnabled(false);
  }


/*** CONNEXION ***/
  public void connecterChat() {

    // Only opens the topic chooser; the actual connection is made by connecterChat2 once a topic
    // has been set on cc through setTopic.
    ch_top.ouvrir();

  }


  public void connecterChat2() {

    try {

      // cc is connected only if cweb accepts the login for this topic; a false answer leaves the
      // state unchanged without any message.
      if(cweb.connection(login,password,cc.getTopic())) {

        cc.connecter(); // connection avec le chat

        fenetre.setTitle("JChat - "+login+" connecté à "+cc.getTopic()+" sur "+serveur_jms);

        disjoin.setEnabled(true);
        join.setEnabled(false);

        setStatus("Connecté au salon '"+cc.getTopic()+"' sur '"+serveur_jms+"'");
      }

    }
    catch(JMSException ex) {
      // On any failure the menus, title and status stay as they were, and the error goes to the
      // console and to a dialog.
      System.out.println("Erreur JMS : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
    }
    catch(NamingException ex) {
      System.out.println("Serveur ou topic introuvable : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Serveur ou topic introuvable : "+ex.getMessage());
    }
    catch(IOException ex) {
      System.out.println("Erreur de connexion : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur de connexion : "+ex.getMessage());
    }

  }


  public void connecterService() {
    try {
      // Credentials are checked by cweb before service is connected; on success the menus switch
      // to the server-connected state, with join enabled and no topic yet.
      if(cweb.verifUser(login,password)) {
        service.connecter();

        join.setEnabled(true);
        disjoin.setEnabled(false);
        connect.setEnabled(false);
        disconnect.setEnabled(true);

        fenetre.setTitle("JChat - "+login+" sur "+serveur_jms);
        setStatus("Connecté au serveur '"+serveur_jms+"'");
      }
      else {
        System.out.println("Mauvais utilisateur !");
        afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat","Login ou mot de passe incorrect !");
      }
    }
    catch(JMSException ex) {
      System.out.println("Erreur JMS : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
    }
    catch(NamingException ex) {
      System.out.println("Serveur ou topic introuvable : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Serveur ou topic introuvable : "+ex.getMessage());
      ex.printStackTrace();
    }
    catch(IOException ex) {
      System.out.println("Erreur de connexion : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur de connexion : "+ex.getMessage());
    }

  }


 /** CREATION TOPIC **/
  public boolean creerTopic(String nom_topic) {
    try {
      // The topic is created on service first, and registered with cweb only if that step returns
      // true; any JMS or IO exception yields false.
      if(service.creerTopic(nom_topic)) {
        cweb.creerTopic(nom_topic);
        return true;
      }
      return false;
    }
    catch(JMSException ex) {
      System.out.println("Erreur JMS : "+ex.getMessage());
      return false;
    }
    catch(IOException ex) {
      System.out.println("Erreur IO : "+ex.getMessage());
      return false;
    }
  }


  public void debloquerFenetre() {
    fenetre.setEnabled(true);
    // Re-enables the window after bloquerFenetre and brings it back to the front.
    fenetre.show();
  }


/*** DECONNEXION ***/
  public void deconnecterChat() {

    // Does nothing when no topic is connected. The /delog line is sent while cc still holds the
    // topic: login "alice" on "java" gives "/delog alice java".
    if(cc.isConnected()) {
      try {
        envoyerMessageService("/delog "+login+" "+cc.getTopic());

        cc.deconnecter();

        fenetre.setTitle("JChat - "+login+" sur "+serveur_jms);
        setStatus("Connecté au serveur '"+serveur_jms+"'");

        disjoin.setEnabled(false);
        join.setEnabled(true);

        t_f.setText("");

        // Empties the user list by installing an empty model.
        list_users.setListData(new String[0]);
      }
      catch(JMSException ex) {
        System.out.println("Erreur JMS : "+ex.getMessage());
        afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
      }
      catch(NamingException ex) {
        System.out.println("Serveur introuvable : "+ex.getMessage());
        afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Serveur introuvable : "+ex.getMessage());
      }
    }
  }


  public void deconnecterService() {

    // Only the service side is closed here; a connected chat topic must be left first with
    // deconnecterChat.
    if(service.isConnected()) {
      try {
        service.deconnecter();

        fenetre.setTitle("JChat - déconnecté");
        setStatus("Déconnecté");

        join.setEnabled(false);
        disjoin.setEnabled(false);
        connect.setEnabled(true);
        disconnect.setEnabled(false);

        t_f.setText("");

        list_users.setListData(new String[0]);
      }
      catch(JMSException ex) {
        System.out.println("Erreur JMS : "+ex.getMessage());
        afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
      }
      catch(NamingException ex) {
        System.out.println("Serveur introuvable : "+ex.getMessage());
        afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Serveur introuvable : "+ex.getMessage());
      }
    }
  }


  public void deconnectionTotale() {
    try {
      // Chat is closed before service, so /delog can still go out on the service topic. Everything
      // shares one try, so an exception skips the remaining steps, including the menu reset.
      if(cc.isConnected()) {
        envoyerMessageService("/delog "+login+" "+cc.getTopic());
        cc.deconnecter();
      }
      if(service.isConnected())
        service.deconnecter();

      fenetre.setTitle("JChat - déconnecté");
      setStatus("Déconnecté");

      connect.setEnabled(true);
      disconnect.setEnabled(false);
      join.setEnabled(false);
      disjoin.setEnabled(false);

      t_f.setText("");

      list_users.setListData(new String[0]);
    }
    catch(JMSException ex) {
      System.out.println("Erreur JMS : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
    }
    catch(NamingException ex) {
      System.out.println("Serveur introuvable : "+ex.getMessage());
      afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat","Serveur introuvable : "+ex.getMessage());
    }
  }


  public void delog_urg(String topic, String login) {
    // The message puts login before topic, the reverse of the parameter order:
    // delog_urg("java","alice") sends "/delog_urg alice java".
    envoyerMessageService("/delog_urg "+login+" "+topic);
  }


/*** DECONNECTION ***/
  public boolean disconnectDB(String top) {
    // Uses the stored credentials with the given topic and returns cweb's answer unchanged.
    return cweb.deconnection(login,password,top);
  }


/*** MESSAGES ***/
  // Envoi d'un message sur le chat
  // Pas d'affichage mais attend d'être renvoyé par le topic et réceptionné
  public boolean envoyerMessage() {
    // Nothing is shown locally; the line appears only when it comes back from the topic to
    // receptionMessage. Text "salut" from alice is sent as "alice > salut". Empty input returns
    // false without a message.
    if(cc.isConnected()) {
      if(t_m.getText().length()>0) {
        try {
          cc.envoyer(login+" > "+t_m.getText());
          return true;
        }
        catch(JMSException ex) {
          System.out.println("Erreur JMS : "+ex.getMessage());
          afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
          return false;
        }
      }
    }
    else {
      System.out.println("Vous n'êtes pas connecté !");
      // This replaces the whole transcript with the notice instead of appending to it.
      t_f.setText("Vous n'êtes pas connecté !\n");
    }
    return false;
  }


  // envoyer un message sur le topic service
  public boolean envoyerMessageService(String m) {
    // Returns false without sending when service is not connected; deconnecterChat still carries
    // on in that case.
    if(service.isConnected()) {
      try {
        service.envoyer(m);
        return true;
      }
      catch(JMSException ex) {
        System.out.println("Erreur JMS : "+ex.getMessage());
        afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat","Erreur JMS : "+ex.getMessage());
        return false;
      }
    }
    else {
      System.out.println("Vous n'êtes pas connecté !");
      return false;
    }
  }


  // concaténer un tableau de chaînes, une par ligne
  public static String formaterTexte(String[] liste) {
    // Each element is followed by a newline: {"a","b"} gives "a\nb\n", and an empty array gives
    // "".
    String res="";
    for(int i=0;i<liste.length;i++)
      res=res+liste[i]+"\n";
    return res;
  }


  // GETTER
  public String getLogin() {
    return login;
  }

  public String getPassword() {
    return password;
  }

  public int getPortJMS() {
    return port;
  }

  /**
   * Proxy and HTTP server settings live in cweb, not in this class.
   */
  public String getProxyHost() {
    return cweb.getProxyHost();
  }

  public String getProxyPort() {
    return cweb.getProxyPort();
  }

  public String getServerHTTP() {
    return cweb.getServer();
  }

  public String getServerJMS() {
    return serveur_jms;
  }

  public String getTopic() {
    return cc.getTopic();
  }

  public String[] getTopics() {
    return cweb.getTopics();
  }

  /**
   * Unlike getTopics, which asks cweb, this list comes from service.
   */
  public String[] getTopicsDispo() {
    return service.getListeTopics();
  }

  public String[] getUserConnected(String t) {
    return cweb.getUsersOnTopic(t);
  }

  /**
   * Returns cc's stored user vector, which is set by setUsersConnected.
   */
  public Vector getUserConnected() {
    return cc.getConnected();
  }

  // inscription d'un nouvel utilisateur
  public boolean inscrireUtilisateur(String l, String p, String m ) throws IOException {
    return cweb.inscrireUtilisateur(l,p,m,0);
  }

  // renvoi si l'on est connecté au serveur
  public boolean isConnected() {
    // Reflects only the service connection; use isTopicConnected for the chat topic.
    return service.isConnected();
  }

  // renvoi si l'on est connecté à un topic
  public boolean isTopicConnected() {
    return cc.isConnected();
  }


 /** MAIN **/
  public static void main(String[] args) {
    new JChat();
  }


  // méthode qui permet de centrer une fenetre par rapport a la fenetre principale
  public void recentrerFenetre(JFrame f) {
    // Places f centred over the main window.
    f.setLocationRelativeTo(fenetre);
  }


 /** RECEPTION DE MESSAGE(S) **/
  // réception d'un message textuel
  public void receptionMessage(String message) {
    // Appends by rewriting the whole text, so each message is added after existing content with a
    // trailing newline.
    t_f.setText(t_f.getText()+message+"\n");
  }


  public void receptionMessage(Message message) {
    TextMessage tm;
    try {
      // A message that is not a TextMessage fails this cast and is reported on the console only,
      // leaving the transcript untouched.
      tm = (TextMessage)message;
      t_f.setText(t_f.getText()+tm.getText()+"\n");
    }
    catch(ClassCastException ex) {
      System.out.println("Le message reçu n'est pas un message textuel !");
    }
    catch(JMSException ex) {
      System.out.println("Erreur JMS : "+ex.getMessage());
    }
  }


  // SETTER
  public void setLogin(String l) {
    login = l;
  }

  public void setPassword(String p) {
    password = p;
  }

  public void setPort(int p) {
    port = p;
  }

  public void setProxy(String host, String port) {
    cweb.setProxy(host, port);
  }

  public void setServerJMS(String serveur) {
    serveur_jms = serveur;
  }

  public void setServerService(String server) {
    cweb.setServer(server);
  }

  public void setStatus(String st) {
    try {
      // Null and empty text both become a single space, so the label keeps its height and the
      // layout does not shift.
      if(!st.equals(""))
        l_status.setText(st);
      else
        l_status.setText(" ");
    }
    catch(NullPointerException ex) {
      l_status.setText(" ");
    }
  }

  public void setTopic(String topic) {
    // Must be called before connecterChat2, which reads the topic back from cc.
    cc.setTopic(topic);
  }

  public void setUsersConnected(String[] users) {
    // Updates the displayed list and also stores the same names in cc as a vector.
    list_users.setListData(users);
    cc.setConnected(ConnectionService.stringToVector(users));
  }

}
