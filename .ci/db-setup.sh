#!/bin/bash
# Prepares the MariaDB that the server and its DB tests use (127.0.0.1:3306, user ems/ems):
# installs mariadb-server when absent, starts it when it does not answer, then loads
# 003_server/src/main/home/sql/create_user.sql and the other sql/*.sql files in name order.
# Run as root (or with sudo available). MYSQL overrides the admin client command.
set -eu
cd "$(dirname "$0")/.."
SQL_DIR=003_server/src/main/home/sql

SUDO=""
if [ "$(id -u)" != "0" ] && command -v sudo >/dev/null 2>&1; then
    SUDO="sudo"
fi
MYSQL=${MYSQL:-"$SUDO mysql -uroot"}

if ! command -v mysqld_safe >/dev/null 2>&1; then
    $SUDO apt-get update
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
fi

if ! $SUDO mysqladmin -uroot ping >/dev/null 2>&1; then
    $SUDO mkdir -p /run/mysqld
    $SUDO chown mysql:mysql /run/mysqld || true
    $SUDO sh -c 'nohup mysqld_safe --user=mysql >/dev/null 2>&1 &'
    for _ in $(seq 1 60); do
        if $SUDO mysqladmin -uroot ping >/dev/null 2>&1; then
            break
        fi
        sleep 1
    done
fi
$SUDO mysqladmin -uroot ping >/dev/null

$MYSQL < "$SQL_DIR/create_user.sql"
for f in "$SQL_DIR"/*.sql; do
    [ "$(basename "$f")" = "create_user.sql" ] && continue
    echo "load $f"
    $MYSQL < "$f"
done
echo "DB ready: 127.0.0.1:3306 user ems"
