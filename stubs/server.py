#!/usr/bin/env python3
"""A stand-in for the app's server (amc/rs client API, services.json, weather, cis, update check).

Usage: python3 stubs/server.py stubs/data.json [port]   (port 0 = a free port)
Prints "PORT <n>" as its first stdout line, then serves on 127.0.0.1. Answers are computed from the
data file: filtered by nodeCode/contentType/column, paged by pageNo/pageSize, looked up by id; what the
app writes (points, reads, likes, picture reports) is kept in memory. Envelope: {"suc": 1, "msg": "", "data":
{...}}; lists are data.list + data.total. Paths starting with /img/ or /media/ are answered as absolute URLs of this
server, and /img/<name>.png is a small generated PNG. Anything else gets a 404 JSON.
"""
import hashlib
import json
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = {}
STATE = {"points": {}, "read": set(), "pics": {}}
LOCK = threading.Lock()


def ok(data, msg=""):
    return 200, {"suc": 1, "msg": msg, "data": data}


def fail(msg, status=200):
    return status, {"suc": 0, "msg": msg}


def listed(items):
    return ok({"list": items, "total": len(items)})


def page(items, p):
    no, size = int(p.get("pageNo") or 1), int(p.get("pageSize") or 10)
    return ok({"list": items[(no - 1) * size:no * size], "total": len(items)})


def all_columns():
    return DATA["columns"] + DATA["localColumns"]


def column_node(column):
    return column.get("nodeCode", DATA["nodes"][0]["nodeCode"])


def node_of(content):
    for c in all_columns():
        if c["id"] == content.get("columnId"):
            return column_node(c)
    return None


def node_contents(p, flag=None):
    code = p.get("nodeCode")
    items = [c for c in DATA["contents"] if (not code or node_of(c) == code) and (not flag or c.get(flag))]
    return sorted(items, key=lambda c: c.get("publishTime", ""), reverse=True)


def brief(content):
    return {k: v for k, v in content.items() if k not in ("body", "comments", "picIds")}


def with_children(column, depth=1):
    children = sorted((c for c in DATA["columns"] if c.get("parentId") == column["id"]), key=lambda c: c.get("sort", 0))
    out = dict(column, nodeCode=column_node(column), existSubcolumn=bool(children))
    if depth > 0 and children:
        out["childColumns"] = [with_children(c, depth - 1) for c in children]
    return out


def find_content(p):
    cid = int(p.get("contentId") or 0)
    return next((c for c in DATA["contents"] if c["id"] == cid), None)


def detail(p):
    content = find_content(p)
    if content is None:
        return fail("内容不存在")
    data = {"content": dict(content, relatedContents=siblings(content)), "points": 0}
    member = p.get("memberId")
    if member:
        with LOCK:
            if (member, content["id"]) not in STATE["read"]:
                STATE["read"].add((member, content["id"]))
                data["points"] = 2
    if content.get("picIds"):
        data["picIds"] = content["picIds"]
    return ok(data)


def siblings(content):
    return [brief(c) for c in DATA["contents"] if c["columnId"] == content["columnId"] and c["id"] != content["id"]]


def related(p):
    content = find_content(p)
    return listed(siblings(content)) if content else fail("内容不存在")


def comments(p):
    content = find_content(p)
    return page(content.get("comments", []) if content else [], p)


def add_top(p):
    content = find_content(p)
    if content is None:
        return fail("内容不存在")
    with LOCK:
        content["topCount"] = content.get("topCount", 0) + 1
        return ok({"topCount": content["topCount"]})


def start_ad(p):
    ads = []
    for ad in DATA["startAds"]:
        if ad["nodeCode"] == p.get("code"):
            item = {k: v for k, v in ad.items() if k not in ("nodeCode", "contentId")}
            content = find_content({"contentId": ad.get("contentId")})
            if content:
                item["content"] = brief(content)
            ads.append(item)
    return listed(ads)


def add_score(p):
    member = p.get("memberId")
    if not member or member == "0":
        return fail("未登录")
    with LOCK:
        earned = 0 if member in STATE["points"] else 5
        STATE["points"][member] = STATE["points"].get(member, 0) + earned
        return ok({"points": earned, "total": STATE["points"][member]})


def subscribe_columns(p):
    types = [int(t) for t in p.get("contentType", "").split(",") if t.strip()]
    items = [with_children(c, 0) for c in DATA["columns"] if not c.get("parentId")
             and column_node(c) == p.get("nodeCode") and (not types or c["contentType"] in types)]
    return listed(sorted(items, key=lambda c: c.get("sort", 0)))


def home_page(p):
    sections = [{"id": 0, "name": "焦点", "style": 1, "contents": [brief(c) for c in node_contents(p, "focus")]}]
    for c in DATA["columns"]:
        if not c.get("parentId") and column_node(c) == p.get("nodeCode") and c["contentType"] in (0, 6):
            items = [brief(x) for x in node_contents({}) if x["columnId"] == c["id"]][:3]
            sections.append(dict(c, style=2, contents=items))
    return listed(sections)


def search(p):
    word = p.get("word", "")
    return page([brief(c) for c in node_contents(p) if word and (word in c["title"] or word in c.get("summary", ""))], p)


def report_pics(p):
    with LOCK:
        for pic in filter(None, p.get("picIds", "").split(",")):
            STATE["pics"][pic] = STATE["pics"].get(pic, 0) + 1
        return ok({"reported": dict(STATE["pics"])})


def find_weather(p, key):
    q = p.get(key, "")
    return [w for w in DATA["weather"] if q and (q == w["cityCode"] or q in w["city"] or w["city"] in q)]


def weather_now(p):
    found = find_weather(p, "city")
    if not found:
        return fail("没有该城市的天气")
    w = found[0]
    return ok(dict(w["days"][0], city=w["city"], cityCode=w["cityCode"], days=w["days"]))


AMC = {
    "getStartAd": start_ad,
    "listRecommendContent": lambda p: page([brief(c) for c in node_contents(p, "recommend")], p),
    "getHotContentList": lambda p: page(sorted((brief(c) for c in node_contents(p, "hot")), key=lambda c: -c["hot"]), p),
    "addScoreByOpenClient": add_score,
    "listLocalColumn": lambda p: listed([dict(c, nodeCode=column_node(c)) for c in DATA["localColumns"]
                                         if column_node(c) == p.get("nodeCode")]),
    "listSubscribeColumn": subscribe_columns,
    "getColumnHomePageData": lambda p: page([brief(c) for c in node_contents({}) if str(c["columnId"]) == p.get("column")], p),
    "listChannelByParentId": lambda p: listed([with_children(c) for c in DATA["columns"]
                                               if str(c.get("parentId")) == p.get("parentId")]),
    "getFoundFocusData": lambda p: listed([brief(c) for c in node_contents(p, "focus")]),
    "listNode": lambda p: listed(DATA["nodes"]),
    "getHomePageData": home_page,
    "getImageTextContentById": detail,
    "getVideoContentById": detail,
    "searchContent": search,
    "listHotSearchWord": lambda p: page(DATA["hotWords"], p),
    "updatePicReportData": report_pics,
    "listContentByEssenceChannel": related,
    "newListCommentByContentIdAndType": comments,
    "addTopDataByContent": add_top,
}

OTHER = {
    "/services.json": lambda p: listed(DATA["services"]),
    "/weather/city": lambda p: listed([{"cityCode": w["cityCode"], "name": w["city"]} for w in find_weather(p, "name")]),
    "/weather/now": weather_now,
    "/cis/getOtherUrl": lambda p: (200, {"url": DATA["otherUrls"].get(p.get("id", ""), "")}),
    "/update/latest": lambda p: (200, DATA["update"]),
}


def png(name):
    """A small solid PNG whose colour comes from the name."""
    rgb = hashlib.md5(name.encode()).digest()[:3]
    w, h = 64, 40
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def absolute(value, base):
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith(("/img/", "/media/")):
        return base + value
    return value


class Handler(BaseHTTPRequestHandler):

    def answer(self, body=b""):
        url = urlparse(self.path.encode("latin-1").decode("utf-8", "replace"))
        params = {k: v[-1] for k, v in parse_qs(url.query).items()}
        if "form-urlencoded" in self.headers.get("Content-Type", ""):
            params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8")).items()})
        path = url.path
        if path.startswith("/img/") and path.endswith(".png"):
            return self.send(200, png(path[5:-4]), "image/png")
        method = path.rsplit("/", 1)[-1]
        if path.startswith(("/amc/client/", "/rs/client/")) and method in AMC:
            status, obj = AMC[method](params)
        elif path in OTHER:
            status, obj = OTHER[path](params)
        else:
            status, obj = fail("not found: " + path, 404)
        obj = absolute(obj, "http://" + self.headers.get("Host", "127.0.0.1"))
        self.send(status, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, payload, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))


def main():
    with open(sys.argv[1], encoding="utf-8") as f:
        DATA.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
