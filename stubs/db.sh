#!/usr/bin/env bash
# Stand-in for the Sybase ASE server: sets up and starts a MariaDB server on this machine, with
# the database, user and schema of the library's classes, and Sybase's built-in getdate() as a
# stored function. Run again while the server is up, it only makes sure of the schema.
# Settings: DB_HOST, DB_PORT, DB_NAME, DB_USER, DB_PASSWORD (127.0.0.1, 3306, jo, jo, jo).
set -euo pipefail
DB_HOST=${DB_HOST:-127.0.0.1}
DB_PORT=${DB_PORT:-3306}
DB_NAME=${DB_NAME:-jo}
DB_USER=${DB_USER:-jo}
DB_PASSWORD=${DB_PASSWORD:-jo}
schema="$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/jo/db/schema.sql"
sock=/run/mysqld/jo-$DB_PORT.sock

alive() { mysqladmin --protocol=tcp -h "$DB_HOST" -P "$DB_PORT" ping >/dev/null 2>&1; }

if ! alive; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  nohup mariadbd --user=mysql --bind-address="$DB_HOST" --port="$DB_PORT" --socket="$sock" \
    >/tmp/jo-mariadb-$DB_PORT.log 2>&1 &
  for _ in $(seq 60); do alive && break; sleep 1; done
  alive || { cat /tmp/jo-mariadb-$DB_PORT.log; exit 1; }
fi
[ -S "$sock" ] || sock=/run/mysqld/mysqld.sock

mysql -uroot --socket="$sock" <<SQL
create database if not exists \`$DB_NAME\`;
create user if not exists '$DB_USER'@'%' identified by '$DB_PASSWORD';
create user if not exists '$DB_USER'@'localhost' identified by '$DB_PASSWORD';
grant all on \`$DB_NAME\`.* to '$DB_USER'@'%';
grant all on \`$DB_NAME\`.* to '$DB_USER'@'localhost';
SQL
{ sed -E 's/^create table /create table if not exists /' "$schema"
  echo "create function if not exists getdate() returns datetime not deterministic return now();"
} | mysql -uroot --socket="$sock" "$DB_NAME"
echo "stand-in database $DB_NAME ready on $DB_HOST:$DB_PORT"
