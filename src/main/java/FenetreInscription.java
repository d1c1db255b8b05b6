import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Fenêtre d'inscription d'un nouveau compte
 */
public class FenetreInscription {

  private JButton valider, annuler;
  private JChat chat;
  private JFrame fenetre;
  private JLabel l_login, l_mail, l_pass1, l_pass2;
  private JOptionPane option;
  private JPanel principal;
  private JTextField t_login, t_mail;
  private JPasswordField p_pass1, p_pass2;

  /**
   * Constructeur principal.
   * @param c Fenêtre principale du chat.
   */
  public FenetreInscription(JChat c) {
    chat = c;
    fenetre = new JFrame("JChat - Inscription");

    t_login = new JTextField("");
    p_pass1 = new JPasswordField("");
    p_pass2 = new JPasswordField("");
    t_mail = new JTextField("");

    l_login = new JLabel(" Pseudo : ");
    l_pass1 = new JLabel(" Mot de passe : ");
    l_pass2 = new JLabel(" Répétez le mot de passe : ");
    l_mail = new JLabel(" E-mail : ");
    
    principal = new JPanel();
    valider = new JButton("Inscrire");
    annuler = new JButton("Annuler");
    option = new JOptionPane();
    
    fenetre.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        fermer();
      }
    }
    );

    annuler.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fermer();
      }
    }
    );
    valider.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The window stays open when valider returns false, so the user can correct the input.
        if(valider()) fermer();
      }
    }
    );
    
    // Only the login and the two password fields submit on Enter; the e-mail field has no
    // listener.
    t_login.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(valider()) fermer();
        }
    });
    
    p_pass1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(valider()) fermer();
        }
    });
    
    p_pass2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(valider()) fermer();
        }
    });

    principal.setLayout(new GridLayout(0, 2));

    principal.add(l_login);
    principal.add(t_login);

    principal.add(l_pass1);
    principal.add(p_pass1);

    principal.add(l_pass2);
    principal.add(p_pass2);

    principal.add(l_mail);
    principal.add(t_mail);

    principal.add(annuler);
    principal.add(valider);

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
    option.showMessageDialog(fenetre, texte, titre, type);
  }

  /**
   * Fermeture de la fenêtre
   */
  public void fermer() {
    // Nothing is saved here: only Inscrire registers the account.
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
   * Ouverture de la fenêtre
   */
  public void ouvrir() {
    chat.recentrerFenetre(fenetre);
    // Passwords and e-mail are cleared on each opening. The login is kept.
    p_pass1.setText("");
    p_pass2.setText("");
    t_mail.setText("");
    fenetre.setVisible(true);
    chat.bloquerFenetre();
  }

  /**
   * Relocalisation de la fenêtre en fonction de la position d'un autre composant
   * @param c Composant sur lequel se centrer
   */
  public void setLocationRelativeTo(Component c) {
    fenetre.setLocationRelativeTo(c);
  }

  /**
   * Validation de la fenêtre
   * @return Retourne vrai si l'enregistrement s'est bien effectué, sinon faux.
   */
  public boolean valider() {
    try {
      String l = t_login.getText();
      String p1 = new String(p_pass1.getPassword());
      String p2 = new String(p_pass2.getPassword());
      String mail = t_mail.getText();
      
      // Only the space character is refused. An empty login, tabs or empty matching passwords pass
      // this check.
      int i = l.indexOf(" ");
      if(i < 0) {
        if(p1.equals(p2)) {
          // If registration throws IOException, the login below is not updated and the window
          // stays open.
          chat.inscrireUtilisateur(l,p1,mail);
          chat.setLogin(l);
          return true;
        }
        else {
          afficherMessage(JOptionPane.ERROR_MESSAGE,"JChat - Erreur !","Vous devez ré-écrire le même mot de passe !");
          return false;
        }
      }else{
        afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat - Attention !","Votre pseudo ne peut comporter d'espaces !");
        return false;
      }
    }catch (IOException ex) {
        // The exception message is shown to the user as an address that could not be resolved.
        afficherMessage(JOptionPane.WARNING_MESSAGE,"JChat - Erreur !","Impossible de résoudre l'adresse :\n"+ex.getMessage());
        return false;
    }
  }
}
