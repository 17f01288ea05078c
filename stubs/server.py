#!/usr/bin/env python3
"""A stand-in for the app's server (amc/rs client API, services.json, weather, cis, update check).

Usage: python3 stubs/server.py stubs/data.json [port]   (port 0 = a free port)
Prints "PORT <n>" as its first stdout line, then serves on 127.0.0.1. Answers are computed from the
data file: filtered by nodeCode/contentType/column, paged by pageNo/pageSize, looked up by id; what the
app writes (points, reads, likes, comments, picture reports) is kept in memory. Envelope: {"suc": 1, "msg": "", "data":
{...}}; lists are data.list + data.total. Paths starting with /img/ or /media/ are answered as absolute URLs of this
server, and /img/<name>.png is a small generated PNG. Anything else gets a 404 JSON.
"""
import hashlib
import itertools
import json
import random
import struct
import sys
import threading
import time
import zlib
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = {}
STATE = {"points": {}, "read": set(), "pics": {}}
LOCK = threading.Lock()


def ok(data=None, msg=""):
    return 200, {"suc": 1, "msg": msg, "data": {} if data is None else data}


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


COMMENT_IDS = itertools.count(1)


def add_comment(p):
    """Stores a comment (a reply when parentId is given) first in its content's list."""
    content, m = find_content(p), member("userId", p.get("memberId"))
    if m is None:
        return fail("请先登录")
    if content is None:
        return fail("内容不存在")
    if not p.get("comment", "").strip():
        return fail("评论内容不能为空")
    item = {"id": "n%d" % next(COMMENT_IDS), "nickname": m["username"], "comment": p["comment"], "topCount": 0,
            "createTime": time.strftime("%Y-%m-%d %H:%M")}
    if p.get("parentId"):
        item["parentId"] = p["parentId"]
    with LOCK:
        content.setdefault("comments", []).insert(0, item)
        content["commentCount"] = content.get("commentCount", 0) + 1
    return ok({"id": item["id"]}, "评论成功")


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
    sections = [{"id": 0, "name": "焦点", "style": 1, "contents": [brief(c) for c in node_contents(p, "focus")]},
                {"id": 0, "name": "频道", "style": 9}]
    for c in DATA["columns"]:
        if not c.get("parentId") and column_node(c) == p.get("nodeCode") and c["contentType"] in (0, 6):
            items = [brief(x) for x in node_contents({}) if x["columnId"] == c["id"]][:3]
            sections.append(dict(c, style=2, contents=items))
    return listed(sections)


def column_page(p):
    """The column's contents; page one also has its first focusNo focus items (data.focusList), left out of the list."""
    items = [brief(c) for c in node_contents({}) if str(c["columnId"]) == p.get("column")]
    focus = [c for c in items if c.get("focus")][:int(p.get("focusNo") or 0)]
    status, answer = page([c for c in items if c not in focus], p)
    if focus and int(p.get("pageNo") or 1) == 1:
        answer["data"]["focusList"] = focus
    return status, answer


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


# detail page: self media (subscriptions per user, or per device when logged out), votes, raffle chances, comment likes
DETAIL = {"subs": set(), "votes": set(), "raffles": set()}


def media_key(p):
    return p.get("userId") or p.get("deviceId"), p.get("id")


def self_media(p):
    return next((m for m in DATA["selfMedia"] if str(m["id"]) == p.get("id")), None)


def is_subscribe(p):
    return ok({}) if media_key(p) in DETAIL["subs"] else fail("未订阅")


def subscribe(on):
    def handle(p):
        if self_media(p) is None:
            return fail("自媒体不存在")
        with LOCK:
            (DETAIL["subs"].add if on else DETAIL["subs"].discard)(media_key(p))
        return ok({})
    return handle


def media_channel(p):
    media = self_media(p)
    return ok({"content": dict(media, isSubscribe=media_key(p) in DETAIL["subs"])}) if media else fail("自媒体不存在")


def media_contents(p):
    ids = [m["id"] for m in DATA["selfMedia"] if str(m["categoryId"]) == p.get("contentCategoryId")]
    return page([brief(c) for c in node_contents({}) if c.get("selfChannelId") in ids], p)


def add_ballot(p):
    vote = next((c["vote"] for c in DATA["contents"] if str(c.get("vote", {}).get("id")) == p.get("ballotId")), None)
    if vote is None:
        return fail("投票不存在")
    with LOCK:
        key = (p.get("memberId"), p.get("ballotId"))
        if key in DETAIL["votes"]:
            return 200, {"suc": 0, "msg": "", "data": {"message": "您已经投过票了", "items": vote["items"]}}
        DETAIL["votes"].add(key)
        for item in vote["items"]:
            if str(item["id"]) in p.get("itemIds", "").split(","):
                item["count"] = item.get("count", 0) + 1
        return ok({"message": "投票成功", "points": 3, "items": vote["items"]})


def raffle_chance(p):
    key = (p.get("memberId"), p.get("drawRaffleId"), p.get("contentId"))
    with LOCK:
        if key in DETAIL["raffles"]:
            return fail("已领取过抽奖机会")
        DETAIL["raffles"].add(key)
    return ok({}, "恭喜您获得一次抽奖机会")


def all_comments():
    return [m for c in DATA["contents"] for m in c.get("comments", [])] + DATA["replies"]


def top_comment(p):
    comment = next((m for m in all_comments() if m["id"] == p.get("commentId")), None)
    if comment is None:
        return fail("评论不存在")
    with LOCK:
        comment["topCount"] = comment.get("topCount", 0) + 1
        return ok({"topCount": comment["topCount"]})


# Members (in the form the app stores its user) and their addresses, changed in memory. getAuthCode writes the code
# it sends to stderr, as the SMS gateway would deliver it.
CODES = {}
UPLOADS = {}


def member(key, value):
    return next((m for m in DATA["members"] if str(m.get(key)) == value), None)


def logged_in(m):
    return ok({"content": dict({k: v for k, v in m.items() if k != "password"}, bindPhone="phone" in m)})


def member_login(p):
    m = member("phone", p.get("mobilephone"))
    if m is None or m["password"] != p.get("password"):
        return fail("密码错误" if m else "该手机号未注册")
    return logged_in(m)


def platform_of(p):
    return {"platform": int(p.get("platformFlag", 0)), "openid": p.get("openid")}


def holder(platform):
    return next((m for m in DATA["members"] if platform in m.get("thirdPlatforms", [])), None)


def platform_login(p):
    """thirdPlatformLogin: the member holding that platform and openid, or else a new one with no phone."""
    platform = platform_of(p)
    with LOCK:
        m = holder(platform)
        if m is None:
            m = {"userId": max(other["userId"] for other in DATA["members"]) + 1, "username": p.get("nickname"),
                 "thirdPlatforms": [platform]}
            DATA["members"].append(m)
    return logged_in(m)


def update_register(p):
    m = member("userId", p.get("memberId"))
    if m is None:
        return fail("用户不存在")
    m.update({k: p.get(k, "") for k in ("email", "province", "city", "county")}, username=p.get("nickName"),
             gender=p.get("sex"))
    return ok(None, "保存成功")


def auth_code(p):
    code = CODES[p.get("mobilephone")] = "%06d" % random.randrange(1000000)
    print("SMS to %s: code %s" % (p.get("mobilephone"), code), file=sys.stderr, flush=True)
    return ok(None, "验证码已发送")


def bind_phone(p):
    """boundMobilephone (the member of the openid) and updateMobilephone (memberId)."""
    platform = platform_of(p)
    m = member("userId", p.get("memberId")) or holder(platform)
    if CODES.get(p.get("mobilephone")) != p.get("authCode"):
        return fail("验证码错误")
    if m is None:
        return 200, {"suc": 2, "msg": "用户不存在"}
    if p.get("existOrNot") == "1":
        m["thirdPlatforms"].remove(platform)
        member("phone", p["mobilephone"]).setdefault("thirdPlatforms", []).append(platform)
    else:
        m.update(phone=p["mobilephone"], password=p.get("password", m.get("password")))
    return ok(None, "绑定成功")


def upload_photo(p):
    with LOCK:
        pid = str(len(UPLOADS) + 1)
        url = "/img/upload%s.jpg" % pid
        UPLOADS[url] = p["file"]
    member("userId", p.get("memberId")).update(photoUrl=url, pictureId=pid)
    return ok({"accessUrl": url, "pictureId": pid})


def bound_openid(p):
    m = member("userId", p.get("memberId"))
    if m is None:
        return 200, {"suc": 2, "msg": "用户不存在"}
    flag = int(p.get("platformFlag"))
    m["thirdPlatforms"] = [t for t in m.get("thirdPlatforms", []) if t["platform"] != flag]
    if p.get("boundType") == "1":
        m["thirdPlatforms"].append({"platform": flag, "openid": p.get("openid")})
    return ok(None, "操作成功")


def address(p):
    return next(a for a in DATA["addresses"] if str(a["addressId"]) == p.get("addressId"))


def address_fields(p):
    return {k: p.get(k, "") for k in ("nice", "phone", "province", "city", "county", "address")}


def add_address(p):
    with LOCK:
        new_id = max([a["addressId"] for a in DATA["addresses"]] + [0]) + 1
        DATA["addresses"].append(dict(address_fields(p), addressId=new_id, memberId=int(p["memberId"]), status=0))
    return ok({"addressId": new_id}, "添加成功")


def default_address(p):
    chosen = address(p)
    for a in DATA["addresses"]:
        if a["memberId"] == chosen["memberId"]:
            a["status"] = 0
    chosen["status"] = int(p.get("status"))
    return ok(None, "设置成功")


def multipart(kind, body):
    """Files as bytes, the other fields as text."""
    parts = BytesParser().parsebytes(b"Content-Type: " + kind.encode() + b"\r\n\r\n" + body).get_payload()
    return {part.get_param("name", header="content-disposition"):
            part.get_payload(decode=True) if part.get_filename() else part.get_payload(decode=True).decode("utf-8")
            for part in parts}


AMC = {
    "getStartAd": start_ad,
    "listRecommendContent": lambda p: page([brief(c) for c in node_contents(p, "recommend")], p),
    "getHotContentList": lambda p: page(sorted((brief(c) for c in node_contents(p, "hot")), key=lambda c: -c["hot"]), p),
    "addScoreByOpenClient": add_score,
    "listLocalColumn": lambda p: listed([dict(c, nodeCode=column_node(c)) for c in DATA["localColumns"]
                                         if column_node(c) == p.get("nodeCode")]),
    "listSubscribeColumn": subscribe_columns,
    "getColumnHomePageData": column_page,
    "listLiveroom": lambda p: page([brief(c) for c in node_contents(p) if c["contentType"] == 4], p),
    "listChannelByParentId": lambda p: listed([with_children(c, 2) for c in DATA["columns"]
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
    "addCommentData": add_comment,
    "memberLogin": member_login,
    "thirdPlatformLogin": platform_login,
    "updateRegister": update_register,
    "mobilePhoneExist": lambda p: fail("手机号已注册") if member("phone", p.get("mobilePhone")) else ok(None),
    "getAuthCode": auth_code,
    "boundMobilephone": bind_phone,
    "updateMobilephone": bind_phone,
    "uploadMemberPhoto": upload_photo,
    "boundOrRemoveBoundOpenid": bound_openid,
    "listAddress": lambda p: listed([a for a in DATA["addresses"] if str(a["memberId"]) == p.get("memberId")]),
    "addAddress": add_address,
    "updateAddress": lambda p: ok(address(p).update(address_fields(p)), "修改成功"),
    "deleteAddress": lambda p: ok(DATA["addresses"].remove(address(p)), "删除成功"),
    "updateDefaultAddress": default_address,
    "isSubscribe": is_subscribe,
    "subscribeSelfMedia": subscribe(True),
    "unSubscribeSelfMedia": subscribe(False),
    "getSelfMediaFreChannel": media_channel,
    "getSelfContentList": media_contents,
    "addBallotData": add_ballot,
    "getDrawRaffleChance": raffle_chance,
    "listCommentByCommentIds": lambda p: listed([m for m in all_comments() if m["id"] in p.get("commentIds", "").split(",")]),
    "addTopDataComment": top_comment,
    "listActivity": lambda p: page(DATA["activities"], p),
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


def web_page(title):
    """/pages/<name>.html: a small page titled from data.json "pages"."""
    return ("<html><head><title>%s</title></head><body><h1>%s</h1></body></html>" % (title, title)).encode("utf-8")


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
        elif "multipart/" in self.headers.get("Content-Type", ""):
            params.update(multipart(self.headers["Content-Type"], body))
        path = url.path
        if path in UPLOADS:
            return self.send(200, UPLOADS[path], "image/jpeg")
        if path.startswith("/img/") and path.endswith(".png"):
            return self.send(200, png(path[5:-4]), "image/png")
        if path.startswith("/pages/") and path[7:-5] in DATA["pages"]:
            return self.send(200, web_page(DATA["pages"][path[7:-5]]), "text/html; charset=utf-8")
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
