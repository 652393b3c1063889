"""Stand-in for the WMS server, which this project cannot have: a plain HTTP server for the start
command (stubs/start.sh). It answers every request (GET and POST alike) from a data file:
data/<path> when that file exists (the login page RfLoginPage.html), else data/<path>.json; any
other path is 404. Query strings are ignored. Each request's method, path and body go to stdout and
to the log file.

Usage: python3 server.py <port file> <log file>; it listens on 127.0.0.1 on a free port and writes
that port to the port file.
"""
import http.server
import os
import sys

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
TYPES = {".html": "text/html; charset=utf-8", ".json": "application/json; charset=utf-8"}


class Handler(http.server.BaseHTTPRequestHandler):
    def answer(self):
        path = self.path.split("?", 1)[0].lstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        line = "%s /%s %s" % (self.command, path, body)
        print(line, flush=True)
        with open(LOG, "a", encoding="utf-8") as log:
            log.write(line + "\n")
        name = os.path.normpath(os.path.join(DATA, path))
        if not os.path.isfile(name):
            name += ".json"
        if not name.startswith(DATA + os.sep) or not os.path.isfile(name):
            self.send_error(404)
            return
        with open(name, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", TYPES.get(os.path.splitext(name)[1], "text/plain; charset=utf-8"))
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = answer
    do_POST = answer

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port_file, LOG = sys.argv[1], sys.argv[2]
    server = http.server.ThreadingHTTPServer(("127.0.0.1", 0), Handler)
    with open(port_file, "w") as f:
        f.write(str(server.server_address[1]))
    server.serve_forever()
