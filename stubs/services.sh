#!/usr/bin/env bash
# Local environment of the stand-ins: PostgreSQL 5432 + PostGIS, Redis 6379, and (one JVM,
# localenv.LocalServers) the MongoDB stand-in 27017, Derby 1527 and the management-system
# stand-in 8084, with stubs/seed/ loaded. Idempotent. Usage: stubs/services.sh start|stop
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=stubs/run
mkdir -p "$RUN"

need() { dpkg -s "$1" >/dev/null 2>&1; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

install_packages() {
  local missing=()
  for p in postgresql postgis redis-server libgdal32 gdal-bin; do need "$p" || missing+=("$p"); done
  if [ ${#missing[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q "${missing[@]}"
  fi
}

psql_as() { local db=$1; shift; PGOPTIONS='-c client_min_messages=warning' runuser -u postgres -- psql -v ON_ERROR_STOP=1 -q -d "$db" "$@"; }

start_postgres() {
  local ver
  ver=$(ls /etc/postgresql | sort -n | tail -1)
  pg_ctlcluster "$ver" main start >/dev/null 2>&1 || true
  for _ in $(seq 60); do port_open 5432 && break; sleep 1; done
  psql_as postgres <<'SQL'
ALTER ROLE postgres PASSWORD '<password>';
DO $$ BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'atlas') THEN CREATE ROLE atlas LOGIN; END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'sample_user') THEN CREATE ROLE sample_user LOGIN; END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'dbuser') THEN CREATE ROLE dbuser LOGIN; END IF;
END $$;
ALTER ROLE atlas PASSWORD '<password>';
ALTER ROLE sample_user PASSWORD '<password>';
ALTER ROLE dbuser PASSWORD '<DB_PASSWORD>';
SQL
  local owner
  for db in kjklz:postgres ggis:atlas geowaydb:sample_user vtile4x:dbuser; do
    owner=${db#*:}; db=${db%%:*}
    if ! psql_as postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$db'" | grep -q 1; then
      psql_as postgres -c "CREATE DATABASE $db OWNER $owner ENCODING 'UTF8' TEMPLATE template0 LC_COLLATE 'C' LC_CTYPE 'C'"
    fi
    psql_as "$db" -f "stubs/seed/$db.sql"
  done
}

start_redis() {
  port_open 6379 || redis-server --port 6379 --bind 127.0.0.1 --daemonize yes --save '' --appendonly no >/dev/null
  for _ in $(seq 30); do port_open 6379 && break; sleep 0.5; done
}

start_java_servers() {
  if [ -f "$RUN/servers.pid" ] && kill -0 "$(cat "$RUN/servers.pid")" 2>/dev/null; then return; fi
  if port_open 27017 && port_open 1527 && port_open 8084; then return; fi
  mvn -B -q compile dependency:build-classpath -Dmdep.outputFile="$RUN/cp.txt"
  nohup java -Dfile.encoding=UTF-8 -cp "target/classes:$(cat "$RUN/cp.txt")" localenv.LocalServers \
    > "$RUN/servers.log" 2>&1 &
  echo $! > "$RUN/servers.pid"
  for _ in $(seq 120); do
    grep -qs '^READY' "$RUN/servers.log" && return
    kill -0 "$(cat "$RUN/servers.pid")" 2>/dev/null || break
    sleep 1
  done
  cat "$RUN/servers.log"; echo "local servers did not start" >&2; exit 1
}

case "${1:-start}" in
  start)
    install_packages
    start_postgres
    start_redis
    start_java_servers
    echo "services started" ;;
  stop)
    if [ -f "$RUN/servers.pid" ]; then
      pid=$(cat "$RUN/servers.pid")
      kill "$pid" 2>/dev/null || true
      for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
      rm -f "$RUN/servers.pid"
    fi
    redis-cli -p 6379 shutdown nosave 2>/dev/null || true
    ver=$(ls /etc/postgresql 2>/dev/null | sort -n | tail -1)
    [ -n "$ver" ] && pg_ctlcluster "$ver" main stop 2>/dev/null || true
    echo "services stopped" ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
