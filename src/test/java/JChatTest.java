/*
 * Runs JChat end to end on real Swing windows against a real OpenJMS server and the in-process
 * ServeurWeb. Once per class, setup copies openjms/openjms.xml with a new port and database path,
 * empties the test database folder and rebuilds the database with DBTool. It then starts JmsServer
 * as a child process and polls its log until the server is ready, and starts ServeurWeb on a free
 * port. A Swing timer answers each modal JOptionPane with NO_OPTION and records its owner and
 * message in the shared dialogues list, which is cleared before each test and searched by
 * dialogue(). Clients are built through nouveau/client/connecte/sur, which register them so
 * fermerClients can dispose them, and attendre polls for effects that arrive asynchronously over
 * JMS.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthButtonUI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Un test par fonction de JChat, sur de vraies fenêtres (sous Xvfb), avec le vrai serveur OpenJMS
 * lancé sur une base neuve depuis openjms/ et le remplaçant du serveur web de stubs/.
 */
public class JChatTest
{
    /**
     * Port written over every "1099" in the copied OpenJMS config, and set on each client through
     * setPort, so the test server stays apart from one on the default port.
     */
    private static final int PORT_JMS = 11099;
    private static Process openjms;
    private static String serveur_web;
    /**
     * Captured once, before any JChat is built, so nouveau can reinstall the same list for every
     * client.
     */
    private static UIManager.LookAndFeelInfo[] look_and_feels;
    /**
     * Both DBTool and JmsServer send their output here. Redirecting to a file overwrites it, so
     * once the server runs the file holds only the server's output, which attendre and the last
     * test read.
     */
    private static File log;
    
    // les dialogues fermés par le test : fenêtre propriétaire et texte
    private static final List<Object[]> dialogues = Collections.synchronizedList(new ArrayList<>());
    
    /**
     * JUnit 4 makes a new test instance for each test method, so this list only holds the clients
     * of the running test.
     */
    private final List<JChat> clients = new ArrayList<>();
    
    @BeforeClass
    public static void demarrerServeurs()
        throws Exception
    {
        // Relative paths are resolved against basedir, or against the parent of the working
        // directory when that property is absent.
        File racine = new File(System.getProperty("basedir", ".."));
        File config = new File(racine, "target/test-openjms.xml");
        log = new File(racine, "target/test-openjms.log");
        String xml = new String(Files.readAllBytes(new File(racine, "openjms/openjms.xml").toPath()), StandardCharsets.UTF_8);
        // A plain textual replace: every 1099 becomes 11099 and the database moves to
        // target/test-openjms-db/, so the normal database is never touched.
        Files.write(config.toPath(), xml.replace("1099", ""+PORT_JMS).replace("target/openjms-db/", "target/test-openjms-db/").getBytes(StandardCharsets.UTF_8));
        
        // listFiles gives null when the folder does not exist yet, for example on a first run,
        // hence the null test in the loop condition.
        File[] base = new File(racine, "target/test-openjms-db").listFiles();
        for (int i = 0; base != null && i < base.length; i++)
            base[i].delete();
        
        // The child JVMs use the same java binary and classpath as the tests;
        // surefire.test.class.path is used when set, otherwise java.class.path.
        String java = System.getProperty("java.home")+"/bin/java";
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // waitFor blocks until DBTool exits, and any exit code other than 0 fails the whole class
        // before the server is launched.
        assertEquals(0, new ProcessBuilder(java, "-cp", cp, "org.exolab.jms.tools.db.DBTool", "-create", "-config", config.getPath())
            .directory(racine).redirectErrorStream(true).redirectOutput(log).start().waitFor());
        // Started without waiting; the policy path is resolved against racine, which is the
        // child's working directory.
        openjms = new ProcessBuilder(java, "-Djava.security.policy=openjms/server.policy", "-cp", cp, "org.exolab.jms.server.JmsServer", "-config", config.getPath())
            .directory(racine).redirectErrorStream(true).redirectOutput(log).start();
        // Readiness is the RMI connector's JNDI message appearing in the log, within attendre's 15
        // s limit.
        attendre("OpenJMS", () -> lire(log).contains("Creating JNDI interface for the rmi connector"));
        
        // Port 0 lets the system choose a free port, and demarrer returns the real one, giving for
        // example "localhost:54321" for the clients and web().
        serveur_web = "localhost:"+new ServeurWeb().demarrer(0);
        look_and_feels = UIManager.getInstalledLookAndFeels();
        
        // ferme les dialogues modaux, en gardant leur texte ; non à chaque question
        SwingUtilities.invokeAndWait(() -> new Timer(50, e ->
            {
                // The timer runs on the EDT every 50 ms for the rest of the class, so it also
                // fires inside the nested event loop of a modal dialog that blocks a click.
                for (Window w : Window.getWindows())
                {
                    // Only visible JDialogs are searched; a dialog that is not showing yields an
                    // empty list.
                    List<JOptionPane> panes = w instanceof JDialog && w.isShowing() ? composants((JDialog)w, JOptionPane.class) : new ArrayList<>();
                    // UNINITIALIZED_VALUE means the pane is still unanswered, so a pane already
                    // answered but not yet hidden is not recorded twice on the next tick.
                    if (!panes.isEmpty() && panes.get(0).getValue() == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        // The owner is kept so tests can tell which window raised the message.
                        dialogues.add(new Object[] { w.getOwner(), String.valueOf(panes.get(0).getMessage()) });
                        // Setting the value closes the dialog, and the showing call gets
                        // NO_OPTION: questions are answered no and plain messages are simply
                        // dismissed.
                        panes.get(0).setValue(JOptionPane.NO_OPTION);
                    }
                }
            }).start());
    }
    
    @AfterClass
    public static void arreterServeurs()
    {
        // Kills the server child; its database files stay until the next run empties the folder.
        openjms.destroy();
    }
    
    @Before
    public void viderDialogues()
    {
        // The timer keeps recording across tests, so the list is cleared before each one and
        // dialogue() only sees the current test's messages.
        dialogues.clear();
    }
    
    /**
     * Runs after each test, disposing the main window of each client the test registered.
     */
    @After
    public void fermerClients()
    {
        // sans se déconnecter : OpenJMS 0.7.6 se bloque s'il livre une annonce à une session qui se ferme
        for (JChat chat : clients)
            chat.fenetre.dispose();
    }
    
    // Aides
    private static String lire(File f)
    {
        try
        {
            // Any read error, such as a log that does not exist yet, gives "" instead, so polling
            // just sees no match.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            return "";
        }
    }
    
    private static void attendre(String quoi, BooleanSupplier condition)
        throws InterruptedException
    {
        // The condition is checked before each 50 ms sleep, so an already true condition returns
        // at once; after 15 s fail throws and ends the loop.
        for (long fin = System.currentTimeMillis()+15000; !condition.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > fin)
                fail("attendu : "+quoi);
    }
    
    /**
     * Depth-first search of c's descendants (not c itself), in component tree order, so get(0)
     * picks the first matching component in layout order.
     */
    private static <T> List<T> composants(Container c, Class<T> type)
    {
        List<T> res = new ArrayList<>();
        for (Component f : c.getComponents())
        {
            if (type.isInstance(f))
                res.add(type.cast(f));
            if (f instanceof Container)
                res.addAll(composants((Container)f, type));
        }
        return res;
    }
    
    private static void edt(Runnable r)
        throws Exception
    {
        // invokeAndWait returns only when r is done; if r opens a modal dialog, that happens after
        // the timer closes it, which is why the timer is needed.
        SwingUtilities.invokeAndWait(r);
    }
    
    private static void cliquer(Container c, String texte)
        throws Exception
    {
        // Clicks the first button whose text matches exactly; none matching fails the test.
        for (AbstractButton b : composants(c, AbstractButton.class))
            if (texte.equals(b.getText()))
            {
                edt(b::doClick);
                return;
            }
        fail("pas de bouton "+texte);
    }
    
    private static JMenuItem menu(JChat chat, String texte)
    {
        // Only JMenuItem children are compared, so separators and other components are skipped.
        for (int i = 0; i < chat.menus.getMenuCount(); i++)
            for (Component c : chat.menus.getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && texte.equals(((JMenuItem)c).getText()))
                    return (JMenuItem)c;
        throw new AssertionError("pas de menu "+texte);
    }
    
    private static void menu(JChat chat, String texte, boolean actif)
    {
        // The menu text is the assertion message, so a failure names the menu.
        assertEquals(texte, actif, menu(chat, texte).isEnabled());
    }
    
    private static void choisir(JChat chat, String texte)
        throws Exception
    {
        edt(menu(chat, texte)::doClick);
    }
    
    private static void remplir(JFrame f, String... textes)
        throws Exception
    {
        // The i-th text value goes to the i-th JTextField in tree order; fields beyond
        // textes.length keep their content, e.g. remplir(f, "localhost", "douze") only changes the
        // first two fields.
        List<JTextField> champs = composants(f.getContentPane(), JTextField.class);
        edt(() ->
            {
                for (int i = 0; i < textes.length; i++)
                    champs.get(i).setText(textes[i]);
            });
    }
    
    private static String texte(JChat chat)
    {
        // The first text area of the main window is taken as the conversation.
        return composants(chat.fenetre.getContentPane(), JTextArea.class).get(0).getText();
    }
    
    private static List<Object> liste(JChat chat)
    {
        // Copies the model items of the first list of the main window, the users shown on the
        // topic.
        JList l = composants(chat.fenetre.getContentPane(), JList.class).get(0);
        List<Object> res = new ArrayList<>();
        for (int i = 0; i < l.getModel().getSize(); i++)
            res.add(l.getModel().getElementAt(i));
        return res;
    }
    
    private static boolean dialogue(Window proprietaire, String texte)
    {
        // The timer adds to the list on the EDT; iterating a synchronizedList needs its lock held
        // by hand.
        synchronized (dialogues)
        {
            // The owner must be the very same window object and the text must match exactly.
            for (Object[] d : dialogues)
                if (d[0] == proprietaire && texte.equals(d[1]))
                    return true;
        }
        return false;
    }
    
    private static String web(String script)
        throws Exception
    {
        // Plain GET on the stub server; a 404 response makes openStream throw.
        return new String(new URL("http://"+serveur_web+"/JChat/"+script).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
    
    private JChat nouveau()
    {
        // chaque JChat réinstalle les look & feel : un seul par programme, plusieurs ici
        UIManager.setInstalledLookAndFeels(look_and_feels);
        JChat chat = new JChat();
        // Registered so fermerClients disposes it after the test.
        clients.add(chat);
        return chat;
    }
    
    private JChat client(String login)
        throws Exception
    {
        JChat chat = nouveau();
        chat.setServerJMS("localhost");
        chat.setPort(PORT_JMS);
        chat.setServerService(serveur_web);
        chat.setLogin(login);
        chat.setPassword("secret");
        // Registers the login with the same password the client uses; the result is not checked.
        chat.inscrireUtilisateur(login, "secret", "");
        return chat;
    }
    
    private JChat connecte(String login)
        throws Exception
    {
        JChat chat = client(login);
        // Connection is expected to finish within the menu click, so isConnected is checked right
        // away.
        choisir(chat, "Connecter");
        assertTrue(chat.isConnected());
        return chat;
    }
    
    /**
     * Makes no assertion, so it also serves where joining is expected to fail.
     */
    private static void joindre(JChat chat, String topic)
        throws Exception
    {
        choisir(chat, "Joindre un topic");
        edt(() -> composants(chat.ch_top.getFrame(), JComboBox.class).get(0).setSelectedItem(topic));
        cliquer(chat.ch_top.getFrame(), "Valider");
    }
    
    private static JChat sur(JChat chat, String topic)
        throws Exception
    {
        joindre(chat, topic);
        assertTrue(chat.isTopicConnected());
        return chat;
    }
    
    private JChat surNouveauTopic(String login, String topic)
        throws Exception
    {
        JChat chat = connecte(login);
        assertTrue(chat.creerTopic(topic));
        return sur(chat, topic);
    }
    
    // Tests
    @Test
    public void demarrageSansConfigurationEcritSixLignesVidesEtPrendLePort1099()
        throws Exception
    {
        File f = new File("config.ini");
        // delete returns false when the file is absent; that result is ignored.
        f.delete();
        JChat chat = nouveau();
        
        // Six empty lines read back as six empty strings.
        assertEquals(Arrays.asList("", "", "", "", "", ""), Files.readAllLines(f.toPath()));
        assertEquals(1099, chat.getPortJMS());
    }
    
    @Test
    public void configurationValideeEstEnregistreeSansMotDePasseEtRelue()
        throws Exception
    {
        JChat chat = nouveau();
        choisir(chat, "Configuration");
        // Seven fields in tree order: JMS server, port, web server, two left empty, login,
        // password.
        remplir(chat.config.getFrame(), "localhost", ""+PORT_JMS, serveur_web, "", "", "zoe", "motdepasse");
        cliquer(chat.config.getFrame(), "Valider");
        
        assertEquals("localhost", chat.getServerJMS());
        assertEquals(PORT_JMS, chat.getPortJMS());
        assertEquals(serveur_web, chat.getServerHTTP());
        assertEquals("zoe", chat.getLogin());
        assertEquals("motdepasse", chat.getPassword());
        // Six lines are written and the password is absent from them.
        assertEquals(Arrays.asList("localhost", ""+PORT_JMS, serveur_web, "", "", "zoe"), Files.readAllLines(new File("config.ini").toPath()));
        
        // A second client reads back the config.ini written by the first.
        JChat relu = nouveau();
        assertEquals("localhost", relu.getServerJMS());
        assertEquals(PORT_JMS, relu.getPortJMS());
        assertEquals(serveur_web, relu.getServerHTTP());
        assertEquals("zoe", relu.getLogin());
        
        choisir(chat, "Configuration");
        // "douze" is not a number; the other fields keep their previous values.
        remplir(chat.config.getFrame(), "localhost", "douze");
        cliquer(chat.config.getFrame(), "Valider");
        assertTrue(dialogue(chat.config.getFrame(), "Numéro de port incorrect !"));
        assertEquals(PORT_JMS, chat.getPortJMS());
        
        choisir(chat, "Configuration");
        remplir(chat.config.getFrame(), "ailleurs");
        // Cancelling leaves both the in-memory value and the file unchanged.
        cliquer(chat.config.getFrame(), "Annuler");
        assertEquals("localhost", chat.getServerJMS());
        assertEquals("localhost", Files.readAllLines(new File("config.ini").toPath()).get(0));
    }
    
    @Test
    public void inscriptionEnregistreLUtilisateurEtRefuseLesSaisiesFausses()
        throws Exception
    {
        JChat chat = nouveau();
        chat.setServerService(serveur_web);
        JFrame f = chat.inscr.getFrame();
        choisir(chat, "Inscription");
        
        // Fields in order: login, password, confirmation, e-mail.
        remplir(f, "paul", "pw", "pw", "paul@exemple.fr");
        cliquer(f, "Inscrire");
        assertEquals("true", web("verif-user.php?log=paul&pass=pw"));
        
        remplir(f, "pa ul", "pw", "pw");
        cliquer(f, "Inscrire");
        assertTrue(dialogue(f, "Votre pseudo ne peut comporter d'espaces !"));
        
        remplir(f, "jean", "pw", "autre");
        cliquer(f, "Inscrire");
        assertTrue(dialogue(f, "Vous devez ré-écrire le même mot de passe !"));
        // The mismatch stopped registration, so the stub has no jean.
        assertEquals("false", web("verif-user.php?log=jean&pass=pw"));
        
        // paul already exists, so the stub answers "exists"; the test expects the account to end
        // up under paul_ with the new password.
        remplir(f, "paul", "pw2", "pw2");
        cliquer(f, "Inscrire");
        assertEquals("true", web("verif-user.php?log=paul_&pass=pw2"));
    }
    
    @Test
    public void connecterOuvreLeServiceEtRefuseUnMauvaisMotDePasse()
        throws Exception
    {
        JChat chat = connecte("cleo");
        // The title shows the login and the JMS host.
        assertEquals("JChat - cleo sur localhost", chat.fenetre.getTitle());
        menu(chat, "Connecter", false);
        menu(chat, "Déconnecter", true);
        menu(chat, "Joindre un topic", true);
        
        JChat intrus = client("dan");
        // The password is changed after registering with "secret", so the check at connection
        // fails.
        intrus.setPassword("faux");
        choisir(intrus, "Connecter");
        assertTrue(dialogue(intrus.fenetre, "Login ou mot de passe incorrect !"));
        assertFalse(intrus.isConnected());
    }
    
    @Test
    public void joindreListeLesTopicsSansServiceEtAnnonceLesArrivees()
        throws Exception
    {
        JChat eve = connecte("eve");
        JChat fred = connecte("fred");
        assertTrue(eve.creerTopic("salon5"));
        
        choisir(eve, "Joindre un topic");
        JComboBox cb = composants(eve.ch_top.getFrame(), JComboBox.class).get(0);
        List<Object> topics = new ArrayList<>();
        for (int i = 0; i < cb.getItemCount(); i++)
            topics.add(cb.getItemAt(i));
        assertTrue(topics.contains("salon5"));
        // The topic named service is not offered in the list.
        assertFalse(topics.contains("service"));
        edt(() -> cb.setSelectedItem("salon5"));
        // A typed 'z' does not join; only the Enter typed below does.
        edt(() -> cb.dispatchEvent(new KeyEvent(cb, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'z')));
        assertFalse(eve.isTopicConnected());
        edt(() -> cb.dispatchEvent(new KeyEvent(cb, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n')));
        assertTrue(eve.isTopicConnected());
        assertFalse(eve.ch_top.getFrame().isVisible());
        // Right after joining, eve is alone on the topic.
        assertEquals(Arrays.asList("eve"), liste(eve));
        
        sur(fred, "salon5");
        assertEquals(Arrays.asList("eve", "fred"), liste(fred));
        // The announcement reaches eve over JMS, asynchronously, hence polling.
        attendre("l'arrivée de fred", () -> texte(eve).contains("fred vient de se connecter\n") && liste(eve).contains("fred"));
    }
    
    @Test
    public void creerUnTopicLeCreeSurLesDeuxServeursEtLeJoint()
        throws Exception
    {
        JChat gus = connecte("gus");
        choisir(gus, "Joindre un topic");
        JFrame f = gus.ch_top.getFrame();
        
        // An empty name leaves the frame open, joins nothing and raises no error dialog.
        remplir(f, "");
        cliquer(f, "Créer le nouveau topic");
        assertTrue(f.isVisible());
        assertFalse(gus.isTopicConnected());
        assertFalse(dialogue(f, "Impossible de créer le topic !"));
        
        remplir(f, "atelier");
        cliquer(f, "Créer le nouveau topic");
        assertFalse(f.isVisible());
        assertTrue(gus.isTopicConnected());
        assertEquals("atelier", gus.getTopic());
        assertTrue(Arrays.asList(gus.getTopicsDispo()).contains("atelier"));
        // Each name is followed by '\n' in the stub's lists, so this checks that a line ends after
        // "atelier".
        assertTrue(web("liste-topics.php").contains("atelier\n"));
    }
    
    @Test
    public void unMessageArriveChezTousEtPasSansTopic()
        throws Exception
    {
        JChat hal = surNouveauTopic("hal", "salon7");
        JChat ivy = sur(connecte("ivy"), "salon7");
        
        remplir(hal.fenetre, "bonjour");
        cliquer(hal.fenetre, "Envoyer");
        // The sender receives its own message too, formatted "login > text".
        attendre("le message chez les deux", () -> texte(hal).contains("hal > bonjour\n") && texte(ivy).contains("hal > bonjour\n"));
        
        JChat seul = connecte("jo");
        remplir(seul.fenetre, "bonjour");
        cliquer(seul.fenetre, "Envoyer");
        // Without a topic nothing is sent; the only text is the notice.
        assertEquals("Vous n'êtes pas connecté !\n", texte(seul));
    }
    
    @Test
    public void quitterLeTopicEstAnnonceAuxAutresEtAuServeurWeb()
        throws Exception
    {
        JChat kim = surNouveauTopic("kim", "salon8");
        JChat leo = sur(connecte("leo"), "salon8");
        attendre("l'arrivée de leo", () -> liste(kim).contains("leo"));
        
        choisir(leo, "Quitter le topic");
        assertFalse(leo.isTopicConnected());
        menu(leo, "Joindre un topic", true);
        attendre("le départ de leo", () -> texte(kim).contains("leo vient de quitter le topic\n") && !liste(kim).contains("leo"));
        // kim remains the only login connected to salon8.
        assertEquals("kim\n", web("liste-connected-users.php?topic=salon8"));
    }
    
    @Test
    public void leMemeLoginSurLeMemeTopicEjecteLaPremiereSession()
        throws Exception
    {
        JChat premier = surNouveauTopic("max", "salon9");
        
        JChat second = connecte("max");
        joindre(second, "salon9");
        // The stub answers "alreadyconnect" for the second session, which therefore stays off the
        // topic.
        assertFalse(second.isTopicConnected());
        // The first session is ejected and asked to reconnect; the timer answers no.
        attendre("la première session éjectée", () -> !premier.isTopicConnected()
            && dialogue(premier.fenetre, "Vous avez été déconnecté du topic car un autre utilisateur"
                +"\nutilisant le même login a voulu entrer !\n\nVoulez-vous vous reconnecter ?"));
    }
    
    @Test
    public void deconnecterFermeToutEtRendLesMenus()
        throws Exception
    {
        JChat ned = surNouveauTopic("ned", "salon10");
        
        choisir(ned, "Déconnecter");
        assertEquals("JChat - déconnecté", ned.fenetre.getTitle());
        assertFalse(ned.isConnected());
        assertFalse(ned.isTopicConnected());
        menu(ned, "Connecter", true);
        menu(ned, "Déconnecter", false);
        menu(ned, "Joindre un topic", false);
        menu(ned, "Quitter le topic", false);
        // No topic remains for ned on the web server, giving an empty body.
        assertEquals("", web("liste-connected-topic.php?login=ned"));
    }
    
    @Test
    public void clicDroitSurUnUtilisateurListeSesTopics()
        throws Exception
    {
        JChat oli = surNouveauTopic("oli", "salon11");
        sur(connecte("pia"), "salon11");
        attendre("l'arrivée de pia", () -> liste(oli).contains("pia"));
        
        JList l = composants(oli.fenetre.getContentPane(), JList.class).get(0);
        edt(() ->
            {
                // The selection is set first so the right click concerns pia; the event is one
                // click of BUTTON3 at (5, 5).
                l.setSelectedValue("pia", false);
                l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            });
        // The message lists each topic of the user on its own "- " line.
        assertTrue(dialogue(oli.fenetre, "pia est connecté à :\n- salon11\n"));
    }
    
    @Test
    public void unLookAndFeelChoisiSAppliqueAuxQuatreFenetres()
        throws Exception
    {
        JChat chat = nouveau();
        choisir(chat, "Nimbus");
        
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        // Nimbus is built on Synth, so each of the four frames' first button must carry a
        // SynthButtonUI.
        for (JFrame f : new JFrame[] { chat.fenetre, chat.ch_top.getFrame(), chat.config.getFrame(), chat.inscr.getFrame() })
            assertTrue(f.getTitle(), composants(f.getContentPane(), AbstractButton.class).get(0).getUI() instanceof SynthButtonUI);
    }
    
    @Test
    public void unClientSansTopicPasseLesAnnoncesPuisLesRecoitUneFoisEntre()
        throws Exception
    {
        JChat xena = connecte("xena");
        // Log length at this point, so only output written after it is searched for exceptions.
        int debut = lire(log).length();
        JChat ann = surNouveauTopic("ann", "salon13");
        JChat bob = sur(connecte("bob"), "salon13");
        attendre("l'arrivée de bob", () -> liste(ann).contains("bob"));
        
        // xena joins after the earlier announcements went out and must still receive the later
        // ones.
        sur(xena, "salon13");
        choisir(bob, "Quitter le topic");
        attendre("le départ de bob chez xena", () -> texte(xena).contains("bob vient de quitter le topic\n"));
        sur(bob, "salon13");
        attendre("le retour de bob chez xena", () -> texte(xena).contains("bob vient de se connecter\n"));
        // The server log written since debut must not contain "Exception".
        assertFalse(lire(log).substring(debut).contains("Exception"));
    }
}
