#!/usr/bin/env bash
# The start command: the stand-in WMS server (stubs/server/) on 127.0.0.1 with a free port, then the
# app under Robolectric against it (Maven profile "start": launcher, login, main screen; PNGs in
# target/start/), then the server is stopped.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
rm -f target/start/server.port target/start/*.png
: > target/start/server.log
python3 stubs/server/server.py target/start/server.port target/start/server.log &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do [ -s target/start/server.port ] && break; sleep 0.1; done
url="http://127.0.0.1:$(cat target/start/server.port)/"
echo "Stand-in server: $url (log: target/start/server.log)"
mvn -B -q -Pstart test -Dstart.server="$url"
