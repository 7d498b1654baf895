#!/usr/bin/env python3
# Stand-in for the IPTV provider's panel server, for local development of Melnovia TV.
# Every answer is computed from catalog.json (re-read on each request) in this directory.
# Activation (Ati.php) is the provider's licence check: this stand-in always refuses it.
# Usage: python3 server.py [port]   (listens on 127.0.0.1, port 8080 by default)
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080


def load():
    with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
        return json.load(f)


def cats(groups):
    return [{k: g[k] for k in ("id", "caption", "icon_url")} for g in groups]


def flatten(groups, items, keys, link, cat_key):
    """Flat item list; an item listed under several categories appears once with all of them."""
    out, seen = [], {}
    for g in groups:
        for it in g.get(items, []):
            if it["id"] not in seen:
                seen[it["id"]] = dict({k: it.get(k, "") for k in keys}, **{link: []})
                out.append(seen[it["id"]])
            seen[it["id"]][link].append({cat_key: g["id"]})
    return out


def channels(groups):
    return {"tv_categories": {"tv_category": cats(groups)},
            "tv_channel": flatten(groups, "channels", ("id", "number", "caption", "icon_url", "streaming_url"),
                                  "tv_categories", "tv_category_id")}


def cti(c, action):
    if action in ("live", "hidden"):
        return channels(c.get(action, []))
    if action == "vod":
        return {"vod_categories": {"vod_category": cats(c["vod"])},
                "movies": flatten(c["vod"], "movies", ("id", "caption", "poster_url", "v_url", "genere"),
                                  "vod_category", "vod_category_id")}
    if action == "series":
        return {"series_categories": {"series_category": cats(c["series"])},
                "movies": flatten(c["series"], "series", ("id", "caption", "poster_url", "v_url"),
                                  "vod_category", "vod_category_id")}
    return None


def find(groups, items, ident):
    return next((it for g in groups for it in g.get(items, []) if it["id"] == ident), None)


def version(v):
    parts = [int(p) if p.isdigit() else 0 for p in str(v or "").strip().split(".")]
    while parts and parts[-1] == 0:  # "1.1.0" == "1.1"
        parts.pop()
    return tuple(parts)


class Panel(BaseHTTPRequestHandler):
    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self, form):
        url = urlsplit(self.path)
        page, q = url.path.lstrip("/"), {k: v[0] for k, v in parse_qs(url.query).items()}
        c = load()
        if page == "Cti.php":
            ans = cti(c, q.get("action", ""))
            return self.send(200, ans) if ans is not None else self.send(404, {"error": "unknown action"})
        if page == "Ati.php":
            return self.send(200, {"status": 0, "message": "Invalid code"})
        if page == "vodinfo.php":
            m = find(c["vod"], "movies", q.get("id", ""))
            return self.send(200, {"info": m["info"]} if m and "info" in m else {})
        if page == "series.php":
            s = find(c["series"], "series", q.get("id", ""))
            return self.send(200, s.get("episodes", []) if s else [])
        if page == "update.php":
            posted = form.get("version") or q.get("version", "")
            if version(c["app"]["version"]) > version(posted):
                host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
                return self.send(200, {"status": "UpdateNew", "Url": "http://%s/update.apk" % host})
            return self.send(200, {"status": "Your app is up to date"})
        apk = os.path.join(HERE, os.path.basename(c["app"].get("apk", "update.apk")))
        if page == "update.apk" and os.path.isfile(apk):
            with open(apk, "rb") as f:
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        self.send(404, {"error": "not found"})

    def do_GET(self):
        self.route({})

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(n).decode("utf-8", "replace") if n > 0 else ""
        self.route({k: v[0] for k, v in parse_qs(raw).items()})

    def log_message(self, fmt, *args):
        sys.stderr.write("panel: %s\n" % (fmt % args))


if __name__ == "__main__":
    srv = ThreadingHTTPServer(("127.0.0.1", PORT), Panel)
    print("panel stand-in on http://127.0.0.1:%d/" % PORT, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
