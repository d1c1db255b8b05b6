/**
 * Remplaçant du serveur web de JChat : ses scripts /JChat/*.php (utilisateurs, topics et qui est
 * connecté où), écrits d'après ConnectionHTTP, l'état gardé en mémoire.
 * Lancement : java stubs/ServeurWeb.java PORT
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServeurWeb
{
    private final Map<String, String> utilisateurs = new TreeMap<>(); // login -> mot de passe
    private final Set<String> topics = new TreeSet<>();
    private final Map<String, Set<String>> connectes = new TreeMap<>(); // topic -> logins
    private HttpServer serveur;
    
    public static void main(String[] args)
        throws IOException
    {
        int port = new ServeurWeb().demarrer(Integer.parseInt(args[0]));
        System.out.println("ServeurWeb : http://localhost:"+port+"/JChat/");
    }
    
    public int demarrer(int port)
        throws IOException
    {
        serveur = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        serveur.createContext("/JChat/", this::repondre);
        serveur.start();
        return serveur.getAddress().getPort();
    }
    
    private void repondre(HttpExchange echange)
        throws IOException
    {
        Map<String, String> p = new TreeMap<>();
        String requete = echange.getRequestURI().getRawQuery();
        if (requete != null)
            for (String param : requete.split("&"))
            {
                String[] cle_valeur = param.split("=", 2);
                p.put(cle_valeur[0], cle_valeur.length > 1 ? URLDecoder.decode(cle_valeur[1], StandardCharsets.UTF_8) : "");
            }
        
        String script = echange.getRequestURI().getPath().substring("/JChat/".length());
        String reponse = executer(script, p);
        
        byte[] octets = (reponse == null ? script+" introuvable" : reponse).getBytes(StandardCharsets.UTF_8);
        echange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        echange.sendResponseHeaders(reponse == null ? 404 : 200, octets.length);
        try (OutputStream sortie = echange.getResponseBody())
        {
            sortie.write(octets);
        }
    }
    
    private String executer(String script, Map<String, String> p)
    {
        String log = p.getOrDefault("log", ""), pass = p.getOrDefault("pass", ""), topic = p.getOrDefault("topic", "");
        
        switch (script)
        {
            case "inscription2.php":
                if ("".equals(log))
                    return "false";
                if (utilisateurs.containsKey(log))
                    return "exists";
                utilisateurs.put(log, pass);
                return "true";
            case "verif-user.php":
                return String.valueOf(pass.equals(utilisateurs.get(log)));
            case "connect-user.php":
                if (!pass.equals(utilisateurs.get(log)))
                    return "false";
                if (!connectes.computeIfAbsent(topic, t -> new TreeSet<>()).add(log))
                    return "alreadyconnect";
                return "true";
            case "disconnect-user-of-topic.php":
                connectes.getOrDefault(topic, new TreeSet<>()).remove(log);
                return "true";
            case "disconnect-user.php":
                for (Set<String> logins : connectes.values())
                    logins.remove(log);
                return "true";
            case "create-topic.php":
                return String.valueOf(topics.add(p.getOrDefault("top", "")));
            case "liste-topics.php":
                return lignes(topics);
            case "liste-users.php":
                return lignes(utilisateurs.keySet());
            case "liste-connected.php":
                Set<String> tous = new TreeSet<>();
                for (Set<String> logins : connectes.values())
                    tous.addAll(logins);
                return lignes(tous);
            case "liste-connected-users.php":
                return lignes(connectes.getOrDefault(topic, new TreeSet<>()));
            case "liste-connected-topic.php":
                Set<String> siens = new TreeSet<>();
                for (Map.Entry<String, Set<String>> e : connectes.entrySet())
                    if (e.getValue().contains(p.getOrDefault("login", "")))
                        siens.add(e.getKey());
                return lignes(siens);
            default:
                return null;
        }
    }
    
    private static String lignes(Set<String> noms)
    {
        StringBuilder res = new StringBuilder();
        for (String nom : noms)
            res.append(nom).append('\n');
        return res.toString();
    }
}
