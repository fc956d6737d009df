#!/usr/bin/env python3
"""Stand-in for the app's promoted-app list server (the real one cannot be had).

Usage: python3 server.py [port]      (default port 8090, binds 127.0.0.1)

  GET /<type>/<app_id>  -> the "splash" or "exit" list of applist.json as JSON:
                           {"privacy_link", "ac_link", "data": [{"application_name",
                            "application_link", "icon_link"}, ...]}
                           icon_link is http://<Host header>/icons/<file>
  GET /icons/<file>     -> a PNG from the icons/ folder next to this script
  anything else         -> 404

applist.json (next to this script) is read again at each request. Standard library only.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "applist.json")
ICON_DIR = os.path.join(HERE, "icons")
LIST_TYPES = ("splash", "exit")


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        parts = urlsplit(self.path).path.split("/")[1:]
        if len(parts) == 2 and parts[0] == "icons":
            self.send_icon(parts[1])
        elif len(parts) == 2 and parts[0] in LIST_TYPES:
            self.send_list(parts[0], parts[1])
        else:
            self.send_error(404)

    def send_list(self, list_type, app_id):
        with open(DATA_FILE, encoding="utf-8") as f:
            data = json.load(f)
        app = data.get(app_id)
        if not isinstance(app, dict) or list_type not in app:
            self.send_error(404)
            return
        host = self.headers["Host"]
        body = {
            "privacy_link": app.get("privacy_link", ""),
            "ac_link": app.get("ac_link", ""),
            "data": [
                {
                    "application_name": entry["application_name"],
                    "application_link": entry["application_link"],
                    "icon_link": "http://%s/icons/%s" % (host, entry["icon"]),
                }
                for entry in app[list_type]
            ],
        }
        self.send_bytes(json.dumps(body).encode("utf-8"), "application/json")

    def send_icon(self, name):
        if name not in os.listdir(ICON_DIR):
            self.send_error(404)
            return
        with open(os.path.join(ICON_DIR, name), "rb") as f:
            self.send_bytes(f.read(), "image/png")

    def send_bytes(self, payload, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
