import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Fenetre qui permet de changer les options de connexion
 */
public class FenetreConfiguration {

  private JButton b_annul, b_valid;
  private JChat chat;
  private JFrame fenetre;
  private JLabel l_login, l_pass, l_port, l_proxyhost, l_proxyport, l_server, l_service;
  private JOptionPane option;
  private JPanel principal;
  private JTextField t_login, t_port, t_proxyhost, t_proxyport, t_server, t_service;
  private JPasswordField t_pass;
  private BufferedReader lecteur;
  private BufferedWriter ecriture;
  /**
   * Config file layout, one value per line in this order: chat server, port, service server, proxy
   * host, proxy port, login. The password is never written to it.
   */
  private final String nom_fichier = "config.ini";

  /**
   * Constructeur principal qui crée une nouvelle fenêtre de configuration.
   * @param c Objet de type JChat qui correspond à la fenêtre de l'application principale
   */
  public FenetreConfiguration(JChat c) {
    chat = c;
    // ouvrirConfig only touches chat and the file, not the text fields, so it can run before they
    // are built.
    ouvrirConfig(); // Ouverture de la configuration
    fenetre = new JFrame("JChat - Configuration");
    fenetre.setResizable(false);
    
    principal = new JPanel();
    option = new JOptionPane();

    fenetre.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        fermer();
      }
    }
    );

    b_valid = new JButton("Valider");
    b_annul = new JButton("Annuler");
    t_server = new JTextField(15);
    t_port = new JTextField(15);
    t_service = new JTextField(15);
    t_proxyhost = new JTextField(15);
    t_proxyport = new JTextField(15);
    t_login = new JTextField(15);
    t_pass = new JPasswordField(15);
    t_pass.setEchoChar('*');
    l_server = new JLabel(" Serveur de chat : ");
    l_port = new JLabel(" Port : ");
    l_service = new JLabel(" Serveur de service : ");
    l_proxyhost = new JLabel(" Nom du proxy : ");
    l_proxyport = new JLabel(" Port du proxy : ");
    l_login = new JLabel(" Login : ");
    l_pass = new JLabel(" Mot de passe : ");

    // Cancelling only closes: the file keeps the values last validated.
    b_annul.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fermer();
      }
    }
    );
    // Validate pushes the values into chat and saves the same field texts to disk, then closes.
    b_valid.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        valider();
        fermer();
      }
    }
    );
    
    /**
     * Listeners pour la validation par la touche entrée.
     */
    t_server.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_port.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_service.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_proxyhost.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_proxyport.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_login.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });
    t_pass.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		valider();
            fermer();
    	}
    });

    // Zero rows means any number of rows, two columns. Components fill row by row, so each label
    // must be added just before its field.
    principal.setLayout(new GridLayout(0, 2));

    principal.add(l_server);
    principal.add(t_server);

    principal.add(l_port);
    principal.add(t_port);

    principal.add(l_service);
    principal.add(t_service);

    principal.add(l_proxyhost);
    principal.add(t_proxyhost);

    principal.add(l_proxyport);
    principal.add(t_proxyport);

    principal.add(l_login);
    principal.add(t_login);

    principal.add(l_pass);
    principal.add(t_pass);

    principal.add(b_annul);
    principal.add(b_valid);

    fenetre.setContentPane(principal);
    fenetre.pack();
     
  }

  /***
   * Méthode pour afficher un message dans une fenêtre.
   * @param type Type du message (info / avertissement)
   * @param titre Titre de la fenêtre de message
   * @param texte Contenu du message
   */
  public void afficherMessage(int type, String titre, String texte) {
    // Blocks until the dialog is dismissed, centred on this window.
    option.showMessageDialog(fenetre, texte, titre, type);
  }

  /**
   * Enregistrement des réglages du client dans le fichier de configuration
   */
  public void enregistrerConfig() {
    try {
      // Overwrites the whole file. The write order must match the read order in ouvrirConfig.
      ecriture = new BufferedWriter(new FileWriter(nom_fichier));
      ecriture.write(t_server.getText()); // Ecriture du nom du serveur
      ecriture.newLine();
      // The port is saved as typed. Non-numeric text reads back as port 1099 at the next start.
      ecriture.write(t_port.getText()); // Ecriture du numéro de port
      ecriture.newLine();
      ecriture.write(t_service.getText()); // Ecriture du nom du serveur HTTP
      ecriture.newLine();
      ecriture.write(t_proxyhost.getText()); // Ecriture du nom du serveur proxy
      ecriture.newLine();
      ecriture.write(t_proxyport.getText()); // Ecriture du port du serveur proxy
      ecriture.newLine();
      ecriture.write(t_login.getText());// Ecriture du login de l'utilisateur
      ecriture.newLine();
      ecriture.close();
    }catch (IOException ex) {
      System.out.println("Erreur d'écriture !");
    }catch(Exception ex) {
      System.out.println("Erreur inatendue à l'enregistrement de la configuration !");
    }
  }

  /**
   * Fermeture de la fenêtre de configuration
   */
  public void fermer() {
    // Paired with bloquerFenetre in ouvrir.
    chat.debloquerFenetre();
    fenetre.setVisible(false);
    
  }
  
  /**
   * Accesseur getFrame().
   * @return this.fenetre.
   */
  public JFrame getFrame() {
	  return this.fenetre;
  }

  /**
   * Ouverture de la fenêtre de configuration
   */
  public void ouvrir() {
    chat.recentrerFenetre(fenetre); // Recentrage de la fenêtre
    t_server.setText(chat.getServerJMS()); // Rappel du nom du serveur
    // Converts the int port to text.
    t_port.setText("" + chat.getPortJMS()); // Rappel du numéro de port
    t_service.setText(chat.getServerHTTP()); // Rappel du nom du serveur HTTP
    t_login.setText(chat.getLogin()); // Rappel du login
    t_proxyhost.setText(chat.getProxyHost()); // Rappel du proxy
    t_proxyport.setText(chat.getProxyPort()); // Rappel du port du proxy
    t_pass.setText(chat.getPassword()); // Rappel du password

    // While connected, every field, including login and password, is read-only. The values are
    // still saved on validation.
    if(chat.isConnected()) { // Si l'utilisateur est connecté, désactiver l'édition des paramètres serveur
      t_server.setEditable(false);
      t_port.setEditable(false);
      t_service.setEditable(false);
      t_proxyhost.setEditable(false);
      t_proxyport.setEditable(false);
      t_login.setEditable(false);
      t_pass.setEditable(false);
    }else{
      t_server.setEditable(true);
      t_port.setEditable(true);
      t_service.setEditable(true);
      t_proxyhost.setEditable(true);
      t_proxyport.setEditable(true);
      t_login.setEditable(true);
      t_pass.setEditable(true);
    }
    
    fenetre.setVisible(true);
    chat.bloquerFenetre();
    // Requested after setVisible so the window is showing when focus is asked for.
    t_pass.requestFocus();
  }

  /**
   * Lecture de la configuration fichier
   */
  public void ouvrirConfig() {
    try {
        // Opened only to test that the file exists. A missing file is replaced by six empty lines
        // before the real read.
        lecteur = new BufferedReader(new FileReader(nom_fichier));
        lecteur.close(); // Fermeture du fichier
    }catch(FileNotFoundException ex) { // Si le fichier n'a pas été trouvé...
      recreerFichierConfig();
    }catch(Exception ex) {
      System.out.println("Erreur inatendue à l'ouverture du fichier de configuration !");
    }

    try {
      lecteur = new BufferedReader(new FileReader(nom_fichier));
      chat.setServerJMS(lecteur.readLine()); // Lecture du nom du serveur
      // readLine returns null at end of file, and parseInt throws NumberFormatException on null or
      // "". A freshly recreated file therefore yields port 1099, and the service, proxy and login
      // lines are not read.
      chat.setPort(Integer.parseInt(lecteur.readLine())); // Lecture du port
      chat.setServerService(lecteur.readLine()); // Lecture du nom du serveur HTTP
      String host = lecteur.readLine(); // ... du nom du serveur proxy
      String port = lecteur.readLine(); // ... du port du serveur proxy
      chat.setProxy(host,port); // Enregistrement dans l'objet
      chat.setLogin(lecteur.readLine()); // ... du login
      lecteur.close(); // Fermeture du fichier
    }catch (IOException ex) {
      System.out.println("Erreur d'écriture !");
    }catch (NumberFormatException ex) {
      // Lines after the port are skipped on this path, so chat keeps its previous service, proxy
      // and login values.
      chat.setPort(1099); // port par défaut
      try {
        lecteur.close(); // Fermeture du fichier
      }catch (IOException e) {
        System.out.println("Erreur de lecture !");
      }
    }catch(Exception ex) {
      System.out.println("Erreur inatendue à la lecture de la configuration !");
      // Any other failure resets the file to empty lines. The values already read into chat stay.
      recreerFichierConfig();
    }
  }

  /**
   * Création d'un nouveau fichier de configuration vide
   */
  public void recreerFichierConfig() {
    try {
      // Six empty lines, one per field of the layout, so the reader finds every line present.
      ecriture = new BufferedWriter(new FileWriter(nom_fichier));
      ecriture.write("");
      ecriture.newLine();
      ecriture.write("");
      ecriture.newLine();
      ecriture.write("");
      ecriture.newLine();
      ecriture.write("");
      ecriture.newLine();
      ecriture.write("");
      ecriture.newLine();
      ecriture.write("");
      ecriture.newLine();
      ecriture.close();
    }catch(Exception e) {
      System.out.println("Impossible de créer le fichier de configuration. Le programme va se terminer !");
      // The whole program exits if the file cannot be created.
      System.exit(1);
    }
  }

  public void setLocationRelativeTo(Component c) {
    fenetre.setLocationRelativeTo(c);
  }

  /**
   * Validation de la fenêtre, enregistrement des options
   */
  public void valider() {
    // These setters run before the port is parsed, so they are applied even when the port is
    // invalid.
    chat.setServerJMS(t_server.getText());
    chat.setLogin(t_login.getText());
    chat.setServerService(t_service.getText());
    chat.setProxy(t_proxyhost.getText(),t_proxyport.getText());
    chat.setPassword(new String(t_pass.getPassword()));
    try {
      // On a bad port, chat keeps its previous port and only a warning is shown.
      chat.setPort(Integer.parseInt(t_port.getText()));
    }catch(NumberFormatException ex) {
      System.out.println("Numéro de port incorrect !");
      afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat","Numéro de port incorrect !");    
    }
    enregistrerConfig(); // Enregistrement des options
  }

}
