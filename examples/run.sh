#!/bin/sh
# Starts the stand-in game server on a loopback port, then runs the H5 game under Robolectric from the
# launcher activity (examples/java/example/H5Example.java) with aw.server pointing at that server.
# Fusion mode: AW_FUSION_PLUGIN=com.evrolix.gamesdk.plugin.ShiZiEventReporters examples/run.sh ...
# Usage: examples/run.sh [PORT] [BRIDGE_URL...]   e.g. examples/run.sh 8765 'aiwaclient:init?' 'aiwaclient:login?'
set -e
cd "$(dirname "$0")/.."
PORT=${1:-8765}
[ $# -gt 0 ] && shift
URLS=${*:-aiwaclient:init? aiwaclient:login?}
mkdir -p target
java stubs/server/GameServer.java "$PORT" > target/gameserver.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
until grep -q "GameServer on" target/gameserver.log; do kill -0 $SERVER; sleep 0.2; done
mvn -B -q -Pexample test -Daw.server="http://127.0.0.1:$PORT" -Daw.urls="$URLS" -Daw.fusion="${AW_FUSION_PLUGIN:-}"
echo "logs: target/gameserver.log, target/example-stderr.log"
