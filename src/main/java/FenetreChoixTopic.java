/*
 * Shows a Swing window to pick a chat topic from the list the chat supplies, or to create a new
 * one, before connecting. ouvrir refills the combo box from chat.getTopicsDispo, shows the frame
 * and blocks the main window through chat.bloquerFenetre; validating, creating a topic
 * successfully, cancelling or closing the window all end in fermer, which unblocks it and hides
 * the frame. Both choices set the chat's topic first and then call connecterChat2.
 */
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FenetreChoixTopic
{
    private JChat chat;
    private JFrame fenetre;
    private JPanel principal;
    private JComboBox cb_topic;
    private JLabel l_topic;
    private JTextField t_new;
    private JButton b_valid, b_annul, b_new;
    private JOptionPane option;
    
    public FenetreChoixTopic(JChat c)
    {
        chat = c;
        
        fenetre = new JFrame("JChat - Configuration");
        fenetre.setResizable(false);
        // Zero rows means as many rows as needed with two columns, so the six components form
        // three rows: label and combo box, text field and create button, cancel and validate.
        principal = new JPanel(new GridLayout(0, 2));
        option = new JOptionPane();
        
        // Closing the window goes through fermer so the main window is unblocked; a JFrame hides
        // itself on close by default.
        fenetre.addWindowListener
            (
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        fermer();
                    }
                }
            );
        
        b_valid = new JButton("Valider");
        b_annul = new JButton("Annuler");
        b_new = new JButton("Créer le nouveau topic");
        cb_topic = new JComboBox();
        l_topic = new JLabel("Salon : ");
        t_new = new JTextField();
        
        cb_topic.addKeyListener
            (
                new KeyAdapter()
                {
                    // VK_ENTER equals the character '\n', so pressing Enter in the combo box
                    // validates the selection.
                    public void keyTyped(KeyEvent e)
                    {
                        if (e.getKeyChar() == KeyEvent.VK_ENTER)
                            valider();
                    }
                }
            );
        
        // Enter in the text field and the create button both run the same creation step.
        t_new.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        validerNouveauTopic();
                    }
                }
            );
        
        b_new.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        validerNouveauTopic();
                    }
                }
            );
        
        b_annul.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        fermer();
                    }
                }
            );
        
        b_valid.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        valider();
                    }
                }
            );
        
        
        principal.add(l_topic);
        principal.add(cb_topic);
        principal.add(t_new);
        principal.add(b_new);
        principal.add(b_annul);
        principal.add(b_valid);
        
        
        fenetre.setContentPane(principal);
        fenetre.pack();
    }
    
    public void afficherMessage(int type, String titre, String texte)
    {
        JOptionPane.showMessageDialog(fenetre, texte, titre, type);
    }
    
    public void fermer()
    {
        chat.debloquerFenetre();
        fenetre.setVisible(false);
    }
    
    public JFrame getFrame()
    {
        return fenetre;
    }
    
    /**
     * The combo box is made non-editable when the chat is connected, and nothing in this class
     * makes it editable again. Items are cleared and refilled on each opening, so the list follows
     * the chat's current topics.
     */
    public void ouvrir()
    {
        chat.recentrerFenetre(fenetre);
        
        if (chat.isConnected())
            cb_topic.setEditable(false);
            
        cb_topic.removeAllItems();
        String[] topics = chat.getTopicsDispo();
        
        for (int i = 0; i < topics.length; i++)
            cb_topic.addItem(topics[i]);
            
        fenetre.setVisible(true);
        chat.bloquerFenetre();
        
        // Packed again after refilling so the frame fits the widest topic name.
        fenetre.pack();
    }
    
    public void setLocationRelativeTo(Component c)
    {
        fenetre.setLocationRelativeTo(c);
    }
    
    /**
     * The chosen topic is stored in the chat before connecterChat2 so the connection uses it.
     */
    public void valider()
    {
        chat.setTopic((String)cb_topic.getSelectedItem());
        chat.connecterChat2();
        
        fermer();
    }
    
    /**
     * Empty text is ignored with no message; whitespace-only text counts as a name. On failure the
     * window stays open with a warning so the user can try another name.
     */
    public void validerNouveauTopic()
    {
        String new_topic = t_new.getText();
        
        if (!"".equals(new_topic))
        {
            if (chat.creerTopic(new_topic))
            {
                chat.setTopic(new_topic);
                chat.connecterChat2();
                
                fermer();
                
            }
            else
            {
                System.out.println("Impossible de créer le topic !");
                afficherMessage(JOptionPane.WARNING_MESSAGE, "JChat", "Impossible de créer le topic !");
            }
        }
    }
}
