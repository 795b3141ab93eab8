#!/usr/bin/env python3
"""Stand-in for the hosted panel backend and the game server it commands, neither of which can be
had here. It serves every call of the panel API (shared API.md) on 127.0.0.1 and does the work on a
data folder: accounts and tokens, the daily time allowance and ad bonus, one game server folder per
account with a simulated state (starting, running, stopping, offline), files, backups, players and
server.properties. No game is run; players who "joined" are read from players.txt in the server folder.

    python3 stubs/panel_server.py --port 18765 --data target/panel-data

Standard library only. DIR/<username>/account.json holds an account's state; DIR/config.json, when
present, is served as /config.
"""
import argparse
import base64
import hashlib
import json
import os
import re
import secrets
import shutil
import threading
import time
import uuid
import zipfile
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

WITA = timezone(timedelta(hours=8))
LOCK = threading.RLock()
TOKENS = {}  # token -> username
CALLS = {}  # client address -> times of its recent /login and /register calls
ARGS = None
DEFAULT_PROPS = [("gamemode", "survival"), ("difficulty", "easy"), ("max-players", "10"),
                 ("view-distance", "10"), ("allow-cheats", "false"), ("level-name", "Bedrock level"),
                 ("server-port", "19132")]


class ApiError(Exception):
    def __init__(self, code, detail, **extra):
        super().__init__(detail)
        self.code, self.body = code, dict(detail=detail, **extra)


def today():
    """The allowance resets at 04:00 WITA."""
    return (datetime.now(WITA) - timedelta(hours=4)).date().isoformat()


def now_line(text):
    return datetime.now(WITA).strftime("[%H:%M:%S] ") + text


# ---------- accounts ----------
def acct_dir(user):
    return os.path.join(ARGS.data, user)


def load(user):
    with open(os.path.join(acct_dir(user), "account.json")) as f:
        return json.load(f)


def save(user, acct):
    path = os.path.join(acct_dir(user), "account.json")
    with open(path + ".tmp", "w") as f:
        json.dump(acct, f, indent=1)
    os.replace(path + ".tmp", path)


def pw_hash(salt, password):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), bytes.fromhex(salt), 10000).hex()


def time_left(acct):
    return max(0, int(ARGS.daily_seconds + acct["bonus"] - acct["used"]))


def set_state(srv, state, line):
    srv["state"], srv["since"] = state, time.time()
    log(srv, line)


def log(srv, line):
    srv["console"] = (srv["console"] + [now_line(line)])[-50:]


def tick(acct):
    """Brings the day and the simulated server up to now; running time is taken off the day's allowance."""
    now = time.time()
    if acct["day"] != today():
        acct.update(day=today(), used=0, bonus=0, ads_used=0)
    srv = acct.get("server")
    if not srv:
        return
    if srv["state"] in ("starting", "running"):
        acct["used"] += now - srv.get("tick", now)
    if srv["state"] == "starting" and now - srv["since"] >= ARGS.start_delay:
        set_state(srv, "running", "Server menyala, siap dimainkan")
    elif srv["state"] == "stopping" and now - srv["since"] >= ARGS.start_delay:
        set_state(srv, "offline", "Server berhenti")
    if srv["state"] in ("starting", "running") and time_left(acct) <= 0:
        set_state(srv, "offline", "Waktu habis — server dihentikan")
    srv["tick"] = now


def rate_limit(client):
    now = time.time()
    recent = [t for t in CALLS.get(client, []) if now - t < 60]
    if len(recent) >= ARGS.rate_limit:
        wait = int(60 - (now - recent[0])) + 1
        raise ApiError(429, {"error": "rate_limited", "message": "Terlalu banyak percobaan, tunggu sebentar"},
                       retry_after=wait)
    CALLS[client] = recent + [now]


def new_token(user):
    token = secrets.token_urlsafe(24)
    TOKENS[token] = user
    return {"token": token}


def register(req, b):
    rate_limit(req.client_address[0])
    em = str(b.get("email", "")).strip().lower()
    un = str(b.get("username", "")).strip().lower()
    pw = str(b.get("password", ""))
    if "@" not in em:
        raise ApiError(400, "Isi email yang valid")
    if not re.fullmatch(r"[a-z0-9_]{3,20}", un):
        raise ApiError(400, "Username gak valid: 3-20 huruf kecil/angka/underscore")
    if len(pw) < 6:
        raise ApiError(400, "Password minimal 6 karakter")
    if os.path.exists(acct_dir(un)):
        raise ApiError(409, "Username sudah dipakai")
    os.makedirs(acct_dir(un))
    salt = secrets.token_hex(16)
    save(un, dict(email=em, salt=salt, hash=pw_hash(salt, pw), day=today(), used=0, bonus=0,
                  ads_used=0, server=None, backups=[]))
    return new_token(un)


def login(req, b):
    rate_limit(req.client_address[0])
    un = str(b.get("username", "")).strip().lower()
    try:
        acct = load(un) if re.fullmatch(r"[a-z0-9_]{3,20}", un) else None
    except FileNotFoundError:
        acct = None
    if not acct or not secrets.compare_digest(acct["hash"], pw_hash(acct["salt"], str(b.get("password", "")))):
        raise ApiError(401, "Username atau password salah")
    return new_token(un)


def me(user, acct, b, q):
    return dict(username=user, email=acct["email"], premium=False, time_left=time_left(acct),
                ads_left=max(0, ARGS.daily_ads - acct["ads_used"]))


def ads_reward(user, acct, b, q):
    if acct["ads_used"] >= ARGS.daily_ads:
        raise ApiError(429, {"error": "no_ads", "message": "Jatah iklan hari ini sudah habis"})
    acct["ads_used"] += 1
    acct["bonus"] += ARGS.ad_bonus_seconds
    return {"time_left": time_left(acct)}


# ---------- the game server ----------
def server_root(user):
    return os.path.join(acct_dir(user), "server")


def need_server(acct):
    if not acct.get("server"):
        raise ApiError(404, "Belum ada server — buat dulu")
    return acct["server"]


def read_props(user):
    props = {}
    with open(os.path.join(server_root(user), "server.properties")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and "=" in line:
                k, v = line.split("=", 1)
                props[k.strip()] = v.strip()
    return props


def write_props(user, changes):
    path = os.path.join(server_root(user), "server.properties")
    with open(path) as f:
        lines = f.read().splitlines()
    left = dict(changes)
    for i, line in enumerate(lines):
        k = line.split("=", 1)[0].strip()
        if "=" in line and not line.lstrip().startswith("#") and k in left:
            lines[i] = k + "=" + left.pop(k)
    lines += [k + "=" + v for k, v in left.items()]
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def create(user, acct, b, q):
    sub = str(b.get("sub", "")).strip().lower()
    if not re.fullmatch(r"[a-z0-9-]{3,20}", sub):
        raise ApiError(400, "Subdomain 3-20 huruf kecil/angka/-")
    if acct.get("server"):
        raise ApiError(409, "Akun ini sudah punya server")
    for other in os.listdir(ARGS.data):
        f = os.path.join(ARGS.data, other, "account.json")
        if os.path.isfile(f) and (load(other).get("server") or {}).get("sub") == sub:
            raise ApiError(409, "Subdomain sudah dipakai")
    root = server_root(user)
    shutil.rmtree(root, ignore_errors=True)
    os.makedirs(os.path.join(root, "worlds", dict(DEFAULT_PROPS)["level-name"]))
    with open(os.path.join(root, "server.properties"), "w") as f:
        f.write("\n".join(k + "=" + v for k, v in [("server-name", sub)] + DEFAULT_PROPS) + "\n")
    with open(os.path.join(root, "permissions.json"), "w") as f:
        f.write("[]\n")
    open(os.path.join(root, "players.txt"), "w").close()
    acct["server"] = dict(sub=sub, state="offline", since=time.time(), installing_hint=False, console=[])
    log(acct["server"], "Server dibuat: " + sub)
    return {"ok": True, "sub": sub}


def status(user, acct, b, q):
    srv = acct.get("server")
    if not srv:
        return dict(exists=False, running=False, state="offline", installing_hint=False, console=[])
    props = read_props(user)
    return dict(exists=True, running=srv["state"] == "running", state=srv["state"],
                installing_hint=srv["installing_hint"], sub=srv["sub"],
                address=srv["sub"] + "." + ARGS.host_name, port=int(props.get("server-port", "19132")),
                players_online=0, max_players=int(props.get("max-players", "10")), console=srv["console"])


def power(user, acct, b, q):
    srv = need_server(acct)
    action, state = b.get("action"), srv["state"]
    if action in ("start", "restart") and time_left(acct) <= 0:
        raise ApiError(423, {"error": "time_up", "message": "Waktu hari ini habis"})
    if action == "start":
        if state in ("starting", "running"):
            raise ApiError(409, "Server sudah menyala")
        srv["installing_hint"] = False
        set_state(srv, "starting", "Menyalakan server…")
    elif action == "stop":
        if state not in ("starting", "running"):
            raise ApiError(409, "Server sudah mati")
        set_state(srv, "stopping", "Menghentikan server…")
    elif action == "restart":
        srv["installing_hint"] = False
        set_state(srv, "starting", "Restart server…")
    elif action == "reinstall":
        level = read_props(user).get("level-name", "Bedrock level")
        worlds = os.path.join(server_root(user), "worlds")
        shutil.rmtree(worlds, ignore_errors=True)
        os.makedirs(os.path.join(worlds, level))
        srv["installing_hint"] = True
        set_state(srv, "offline", "Reinstall: dunia dihapus, server dipasang ulang")
    else:
        raise ApiError(400, "action tidak dikenal")
    srv["tick"] = time.time()
    return {"ok": True, "state": srv["state"]}


# ---------- files ----------
def resolve(user, acct, path):
    need_server(acct)
    root = os.path.realpath(server_root(user))
    full = os.path.realpath(os.path.join(root, str(path or "").lstrip("/")))
    if full != root and not full.startswith(root + os.sep):
        raise ApiError(400, "path di luar folder server")
    return full


def existing(user, acct, path):
    full = resolve(user, acct, path)
    if not os.path.exists(full):
        raise ApiError(404, "tidak ditemukan")
    return full


def files_list(user, acct, b, q):
    full = existing(user, acct, q.get("path", "/"))
    items = []
    for name in sorted(os.listdir(full)):
        st = os.stat(os.path.join(full, name))
        items.append(dict(name=name, is_directory=os.path.isdir(os.path.join(full, name)), size=st.st_size,
                          modified=datetime.fromtimestamp(st.st_mtime, WITA).isoformat(timespec="seconds")))
    return {"items": items}


def files_read(user, acct, b, q):
    with open(existing(user, acct, q.get("path")), "rb") as f:
        return {"content": f.read().decode("utf-8", "replace")}


def files_download(user, acct, b, q):
    with open(existing(user, acct, q.get("path")), "rb") as f:
        return {"b64": base64.b64encode(f.read()).decode()}


def write_file(user, acct, path, data):
    full = resolve(user, acct, path)
    if not os.path.isdir(os.path.dirname(full)) or os.path.isdir(full):
        raise ApiError(400, "path tidak valid")
    with open(full, "wb") as f:
        f.write(data)
    return {"ok": True}


def files_write(user, acct, b, q):
    return write_file(user, acct, b.get("path"), str(b.get("content", "")).encode())


def files_upload(user, acct, b, q):
    return write_file(user, acct, b.get("path"), base64.b64decode(b.get("b64", "")))


def files_mkdir(user, acct, b, q):
    full = resolve(user, acct, b.get("path"))
    if os.path.exists(full):
        raise ApiError(409, "sudah ada")
    os.makedirs(full)
    return {"ok": True}


def files_delete(user, acct, b, q):
    full = existing(user, acct, b.get("path"))
    if full == os.path.realpath(server_root(user)):
        raise ApiError(400, "folder server tidak bisa dihapus")
    shutil.rmtree(full) if os.path.isdir(full) else os.remove(full)
    return {"ok": True}


def files_rename(user, acct, b, q):
    full = existing(user, acct, b.get("path"))
    new = str(b.get("new_name", "")).strip()
    if not new or "/" in new or new in (".", ".."):
        raise ApiError(400, "nama tidak valid")
    target = os.path.join(os.path.dirname(full), new)
    if os.path.exists(target):
        raise ApiError(409, "nama sudah dipakai")
    os.rename(full, target)
    return {"ok": True}


def files_decompress(user, acct, b, q):
    full = existing(user, acct, b.get("path"))
    if not full.lower().endswith((".zip", ".mcworld", ".mcpack")):
        raise ApiError(400, "bukan arsip")
    dest = os.path.dirname(full)
    try:
        with zipfile.ZipFile(full) as z:
            names = z.namelist()
            for n in names:
                resolve(user, acct, os.path.relpath(os.path.join(dest, n), os.path.realpath(server_root(user))))
            z.extractall(dest)
    except zipfile.BadZipFile:
        raise ApiError(400, "arsip rusak")
    return {"ok": True, "note": "%d file diekstrak" % len(names)}


# ---------- backups ----------
def backup_file(user, uid):
    return os.path.join(acct_dir(user), "backups", uid + ".zip")


def find_backup(user, acct, uid):
    for bk in acct["backups"]:
        if bk["uuid"] == uid:
            return bk
    raise ApiError(404, "backup tidak ditemukan")


def backup_list(user, acct, b, q):
    return {"backups": [dict(bk, completed=True, size=os.path.getsize(backup_file(user, bk["uuid"])))
                        for bk in acct["backups"]]}


def backup_create(user, acct, b, q):
    need_server(acct)
    if len(acct["backups"]) >= 2:
        raise ApiError(409, "Slot backup penuh (maks 2) — hapus dulu")
    uid, now = str(uuid.uuid4()), datetime.now(timezone.utc)
    os.makedirs(os.path.dirname(backup_file(user, uid)), exist_ok=True)
    root = server_root(user)
    with zipfile.ZipFile(backup_file(user, uid), "w", zipfile.ZIP_DEFLATED) as z:
        for d, dirs, names in os.walk(root):
            for n in dirs + names:
                z.write(os.path.join(d, n), os.path.relpath(os.path.join(d, n), root))
    acct["backups"].append(dict(uuid=uid, name=now.strftime("backup-%Y%m%d-%H%M%S"),
                                created=now.strftime("%Y-%m-%dT%H:%M:%S.000000Z")))
    return {"ok": True, "uuid": uid}


def backup_restore(user, acct, b, q):
    srv = need_server(acct)
    bk = find_backup(user, acct, str(b.get("uuid", "")))
    root = server_root(user)
    shutil.rmtree(root)
    with zipfile.ZipFile(backup_file(user, bk["uuid"])) as z:
        z.extractall(root)
    set_state(srv, "offline", "Dipulihkan dari " + bk["name"])
    return {"ok": True}


def backup_get(user, acct, b, q):
    bk = find_backup(user, acct, q.get("uuid", ""))
    return {"url": "http://%s/dl/%s/%s.zip" % (REQ.host, user, bk["uuid"])}


def backup_delete(user, acct, b, q):
    bk = find_backup(user, acct, str(b.get("uuid", "")))
    os.remove(backup_file(user, bk["uuid"]))
    acct["backups"].remove(bk)
    return {"ok": True}


# ---------- players and settings ----------
def read_ops(user):
    with open(os.path.join(server_root(user), "permissions.json")) as f:
        return json.load(f)


def players(user, acct, b, q):
    ops = {p.get("xuid") for p in read_ops(user) if p.get("permission") == "operator"}
    out = []
    with open(existing(user, acct, "players.txt")) as f:
        for line in f:  # one player a line: name,xuid
            if "," in line and not line.startswith("#"):
                name, xuid = (s.strip() for s in line.rsplit(",", 1))
                out.append(dict(name=name, xuid=xuid, op=xuid in ops))
    return {"players": out}


def set_op(user, acct, b, q):
    need_server(acct)
    xuid, action = str(b.get("xuid", "")), b.get("action")
    if not xuid or action not in ("op", "deop"):
        raise ApiError(400, "xuid dan action (op/deop) wajib")
    ops = [p for p in read_ops(user) if p.get("xuid") != xuid]
    if action == "op":
        ops.append({"permission": "operator", "xuid": xuid})
    with open(os.path.join(server_root(user), "permissions.json"), "w") as f:
        json.dump(ops, f, indent=1)
    log(acct["server"], ("OP diberikan ke " if action == "op" else "OP dicabut dari ") + str(b.get("name", xuid)))
    return {"ok": True}


def props_get(user, acct, b, q):
    need_server(acct)
    return {"props": read_props(user)}


def props_set(user, acct, b, q):
    need_server(acct)
    changes = {str(k): str(v) for k, v in b.items()}
    if any(re.search(r"[\r\n=#]", k) or re.search(r"[\r\n]", v) or not k for k, v in changes.items()):
        raise ApiError(400, "nilai tidak valid")
    write_props(user, changes)
    return {"ok": True}


def worlds(user, acct, b, q):
    full = existing(user, acct, "worlds")
    return {"worlds": sorted(n for n in os.listdir(full) if os.path.isdir(os.path.join(full, n)))}


def config(req, b):
    path = os.path.join(ARGS.data, "config.json")
    if not os.path.isfile(path):
        return {}
    with open(path) as f:
        return json.load(f)


ROUTES = {
    ("GET", "/me"): me, ("POST", "/ads/reward"): ads_reward,
    ("GET", "/server/status"): status, ("POST", "/server/power"): power, ("POST", "/server/create"): create,
    ("GET", "/server/files"): files_list, ("GET", "/server/files/read"): files_read,
    ("POST", "/server/files/write"): files_write, ("GET", "/server/files/download"): files_download,
    ("POST", "/server/files/mkdir"): files_mkdir, ("POST", "/server/files/delete"): files_delete,
    ("POST", "/server/files/decompress"): files_decompress, ("POST", "/server/files/rename"): files_rename,
    ("POST", "/server/files/upload"): files_upload,
    ("GET", "/server/backup/list"): backup_list, ("POST", "/server/backup"): backup_create,
    ("POST", "/server/restore"): backup_restore, ("GET", "/server/backup/get"): backup_get,
    ("POST", "/server/backup/delete"): backup_delete,
    ("GET", "/server/players"): players, ("POST", "/server/op"): set_op,
    ("GET", "/server/props"): props_get, ("POST", "/server/props"): props_set, ("GET", "/server/worlds"): worlds,
}
OPEN_ROUTES = {("POST", "/register"): register, ("POST", "/login"): login, ("GET", "/config"): config}
REQ = threading.local()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def log_message(self, fmt, *args):
        pass

    def send(self, code, data, ctype="application/json"):
        if ctype == "application/json":
            data = json.dumps(data).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self, method):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        REQ.host = self.headers.get("Host", "127.0.0.1:%d" % ARGS.port)
        try:
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length else b""
            try:
                b = json.loads(raw or b"{}")
            except ValueError:
                raise ApiError(400, "body bukan JSON")
            with LOCK:
                m = re.fullmatch(r"/dl/([a-z0-9_]+)/([0-9a-f-]+)\.zip", url.path)
                if method == "GET" and m and os.path.isfile(backup_file(*m.groups())):
                    with open(backup_file(*m.groups()), "rb") as f:
                        return self.send(200, f.read(), "application/zip")
                if (method, url.path) in OPEN_ROUTES:
                    return self.send(200, OPEN_ROUTES[(method, url.path)](self, b))
                if (method, url.path) not in ROUTES:
                    raise ApiError(404, "tidak ada: " + url.path)
                auth = self.headers.get("Authorization", "")
                user = TOKENS.get(auth[7:]) if auth.startswith("Bearer ") else None
                if not user:
                    raise ApiError(401, "Token tidak valid, silakan login lagi")
                acct = load(user)
                tick(acct)
                try:
                    result = ROUTES[(method, url.path)](user, acct, b, q)
                finally:
                    save(user, acct)
            self.send(200, result)
        except ApiError as e:
            self.send(e.code, e.body)
        except (OSError, ValueError, KeyError, AttributeError, TypeError) as e:
            self.send(400, {"detail": "gagal: %s" % e})


def main():
    global ARGS
    ap = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    ap.add_argument("--port", type=int, default=18765)
    ap.add_argument("--data", default="panel-data")
    ap.add_argument("--daily-seconds", type=int, default=4 * 3600, help="time allowance a day")
    ap.add_argument("--daily-ads", type=int, default=3, help="ads that may be watched a day")
    ap.add_argument("--ad-bonus-seconds", type=int, default=1800, help="time one ad adds")
    ap.add_argument("--start-delay", type=float, default=5, help="seconds a start or stop takes")
    ap.add_argument("--host-name", default="mc.localhost", help="the host name that addresses end in")
    ap.add_argument("--rate-limit", type=int, default=5, help="/login and /register calls a client a minute")
    ARGS = ap.parse_args()
    os.makedirs(ARGS.data, exist_ok=True)
    ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
