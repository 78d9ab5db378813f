// Stand-in for the game's online server, which can't be had: a small HTTP server on this machine that answers
// the requests ServerApi and RequestQueue send, keeping in memory what it is told. A device is known by its User-Agent.
// Run: java -cp target/test-classes standin.PoolServer [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoolServer {
    private final HttpServer http;
    private final Map<String, String> pins = new HashMap<>();          // nickname -> PIN
    private final Map<String, String> owners = new HashMap<>();        // nickname -> device that registered it
    private final Map<String, Map<String, String>> values = new HashMap<>(); // device -> key -> value
    private final Map<String, Integer> scores = new HashMap<>();       // nickname -> best score
    public final List<String> reports = new ArrayList<>();             // device: rating

    public PoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Port 0 picks a free port, which the line below prints.
        PoolServer server = new PoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        // HttpServer's dispatcher thread keeps the process running after main returns.
        System.out.println("stand-in server on http://localhost:" + server.port() + "/");
    }

    /**
     * Requests are handled one at a time, so the maps need no other locking.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // A request with no User-Agent becomes the device "null", shared by all such requests.
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Any version is accepted; fields must be read in the order the client writes them.
        in.readInt(); // protocol version
        String command = in.readUTF();
        // Every request, even an unknown command, creates an empty value map for its device.
        Map<String, String> deviceValues = values.computeIfAbsent(device, d -> new HashMap<>());
        String nickname = deviceValues.get("nickname");
        switch (command) {
            case "M7GetValue": {
                String value = deviceValues.get(in.readUTF());
                answer(out, value == null ? -40 : 1, value == null ? "" : value);
                break;
            }
            case "M7SetValue":
                deviceValues.put(in.readUTF(), in.readUTF());
                answer(out, 1, "");
                break;
            case "M7Register":
                register(out, device, deviceValues, in.readUTF(), in.readUTF());
                break;
            case "M7SubmitScore": {
                in.readUTF(); // category
                String name = in.readUTF();
                // Trimmed because the score arrives as text.
                int score = Integer.parseInt(in.readUTF().trim());
                // Any registered name is accepted from any device; the PIN is not asked again.
                if (!pins.containsKey(name)) {
                    answer(out, -44, "Unknown player " + name + ".");
                } else {
                    // Only the best score is kept, but a lower one is still answered as sent.
                    scores.merge(name, score, Math::max);
                    answer(out, 1, "Score " + score + " sent.");
                }
                break;
            }
            case "M7Report":
                reports.add(device + ": " + in.readUTF());
                answer(out, 1, "");
                break;
            case "M7GetRecords":
                records(out, nickname, in.readUTF(), in.readInt(), in.readInt());
                break;
            case "M7RecommendGame": {
                // the other players this device may play against
                List<String> others = new ArrayList<>(pins.keySet());
                // A device with no nickname gets every registered name.
                others.remove(nickname);
                // Result code, then the count and names, with no text after the code.
                out.writeInt(1);
                out.writeInt(others.size());
                for (String other : others) out.writeUTF(other);
                break;
            }
            case "M7GetUserStats": {
                in.readUTF();
                out.writeInt(1);
                // Every stored value is sent, the nickname included, in HashMap order.
                out.writeInt(deviceValues.size());
                for (Map.Entry<String, String> e : deviceValues.entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeUTF(e.getValue());
                }
                break;
            }
            default:
                // The rest of an unknown command's body is left unread.
                answer(out, -1, "Unknown command " + command);
        }
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes.toByteArray());
        }
    }

    private static void answer(DataOutputStream out, int result, String text) throws IOException {
        out.writeInt(result);
        out.writeUTF(text);
    }

    // a new name is registered with its PIN; a known one logs in with the same PIN
    private void register(DataOutputStream out, String device, Map<String, String> deviceValues, String name, String pin)
            throws IOException {
        // Checked first, so a name of spaces is never stored; other names are stored untrimmed.
        if (name.trim().isEmpty()) {
            answer(out, -43, "Please enter a name.");
        } else if (!pins.containsKey(name)) {
            pins.put(name, pin);
            owners.put(name, device);
            deviceValues.put("nickname", name);
            answer(out, 1, "Welcome, " + name + "! You are registered.");
        } else if (pins.get(name).equals(pin)) {
            deviceValues.put("nickname", name);
            answer(out, 1, "Welcome back, " + name + "!");
        } else if (owners.get(name).equals(device)) {
            answer(out, -41, "Wrong PIN for " + name + ".");
        } else {
            answer(out, -42, "The name " + name + " is taken.");
        }
    }

    // RecordList's layout: board, player's rank (0: none), players, player's index on the page (-1: not there), entries
    private void records(DataOutputStream out, String nickname, String board, int first, int count) throws IOException {
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(scores.entrySet());
        // Highest score first; equal scores keep the order the HashMap gave.
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        int rank = 0;
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getKey().equals(nickname)) rank = i + 1;
        }
        // A negative first asks for the player's page: rank 7 with count 5 gives first 5, ranks 6
        // to 10.
        if (first < 0) first = rank > 0 ? (rank - 1) / count * count : 0;
        int last = Math.min(ranking.size(), first + count);
        out.writeInt(1);
        out.writeUTF(board);
        out.writeInt(rank);
        out.writeInt(ranking.size());
        // Rank 7 on the page starting at 5 gives index 1.
        out.writeInt(rank > first && rank <= last ? rank - 1 - first : -1);
        // A first past the end sends no entries rather than a negative count.
        out.writeInt(Math.max(0, last - first));
        for (int i = first; i < last; i++) {
            out.writeInt(i + 1);
            out.writeUTF(ranking.get(i).getKey());
            out.writeInt(ranking.get(i).getValue());
            // Each entry ends with an empty string.
            out.writeUTF("");
        }
    }
}
