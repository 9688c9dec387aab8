#!/usr/bin/env bash
# Local environment of the stand-ins (see README): start|stop.
set -euo pipefail
cd "$(dirname "$0")/.."
case "${1:-start}" in
  start) mvn -B -q compile ;;
  stop) ;;
esac
