#!/usr/bin/env bash
# Starts the stub server in the background unless one already answers on 127.0.0.1:443, and waits
# for it. Prints the new server's pid (nothing when one was running). Usage: serve.sh OUTDIR
set -euo pipefail
dir=$1
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
bash "$(dirname "$0")/make-cert.sh" "$dir" >/dev/null
up && exit 0
java "$(dirname "$0")/StubServer.java" "$dir" > "$dir/server.log" 2>&1 &
echo $!
for _ in $(seq 1 60); do
  up && exit 0
  sleep 1
done
echo "the stub server did not start: see $dir/server.log" >&2
exit 1
