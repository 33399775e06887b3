/*
 * Stand-in part: the loopback port that the app reaches. It passes each request on to the
 * stand-ins' HTTP server (StandIns), one request a connection, and percent-encodes the characters
 * that the devices' own servers take raw in a request line but the JDK's server refuses (the
 * mirror's file list is joined by a raw '|').
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Front {
    private Front() {
    }

    /** Opens the front on a free loopback port that hands on to serverPort; returns its port. */
    static int open(int serverPort) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread pass = new Thread(() -> pass(client, serverPort), "stand-in front");
                    pass.setDaemon(true);
                    pass.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in front");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    private static void pass(Socket client, int serverPort) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            InputStream in = from.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            for (int b; matched < 4 && (b = in.read()) != -1; ) {
                head.write(b);
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            if (lines[0].isEmpty()) {
                return;
            }
            StringBuilder out = new StringBuilder(encode(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            OutputStream toServer = to.getOutputStream();
            toServer.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            toServer.flush();
            Thread body = new Thread(() -> copy(in, toServer), "stand-in front body");
            body.setDaemon(true);
            body.start();
            copy(to.getInputStream(), from.getOutputStream());
        } catch (IOException e) {
            // the app or the server closed the connection: nothing more to pass on
        }
    }

    /** The request line with the target's characters that a URI can't hold percent-encoded. */
    private static String encode(String requestLine) {
        int start = requestLine.indexOf(' ') + 1;
        int end = requestLine.lastIndexOf(' ');
        if (start <= 0 || end < start) {
            return requestLine;
        }
        StringBuilder line = new StringBuilder(requestLine.substring(0, start));
        for (char c : requestLine.substring(start, end).toCharArray()) {
            line.append(c > 126 || "|{}^`\\\"<>".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return line.append(requestLine.substring(end)).toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[16384];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed: the exchange is over
        }
    }
}
