#!/bin/sh
# Starts the backend stand-in (stubs.backend.BackendServer) as a process on loopback.
# Usage: stubs/backend/start.sh [port]   (default 8089, the port of R.string.ApiWebserviceURL)
set -e
here=$(cd "$(dirname "$0")" && pwd)
repo=${M2_REPO:-$HOME/.m2/repository}
cp="$repo/com/google/code/gson/gson/2.3.1/gson-2.3.1.jar:$repo/org/purejava/tweetnacl-java/1.1.2/tweetnacl-java-1.1.2.jar"
out=${BACKEND_CLASSES:-${TMPDIR:-/tmp}/stubs-backend-classes}
mkdir -p "$out"
javac -d "$out" -cp "$cp" $(find "$here/java" -name '*.java')
exec java -cp "$out:$cp" stubs.backend.BackendServer "$@"
