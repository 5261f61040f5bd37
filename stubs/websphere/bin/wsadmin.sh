#!/bin/sh
# Stand-in for IBM WebSphere Application Server's bin/wsadmin.sh in local mode (-connType NONE), for the Jacl
# commands the Configuration tool sends (WebSphereAdminScript: WASTest, the WAS wizards, install/uninstall EAR):
#   wsadmin.sh [-profileName <p>] -c "<command>" [-connType NONE]
# It keeps the configuration of a profile made by manageprofiles.sh under <WAS root>/profiles/<p>:
# servers/<server>/{javaHome,maximumHeapSize,property.<name>} and applications/<app>.properties, and prints what
# WebSphere prints for these commands (ADMA5013I on install, ADMA5106I on uninstall, "Context Root:" in a view,
# {node ...} in the server info, the lines the commands "puts"). Exit code 0 = done, 1 = failed.

WAS_HOME=$(cd "$(dirname "$0")/.." && pwd)

cmd=""
profile=""
while [ $# -gt 0 ]; do
	case "$1" in
		-c) shift; cmd="$1" ;;
		-profileName) shift; profile="$1" ;;
		-connType|-lang) shift ;;
		*) echo "wsadmin: unknown argument $1"; exit 1 ;;
	esac
	shift
done

if [ -z "$profile" ]; then
	# the default profile: the first one
	for d in "$WAS_HOME"/profiles/*; do
		[ -d "$d" ] && profile=$(basename "$d") && break
	done
fi
PROFILE_DIR="$WAS_HOME/profiles/$profile"
if [ -z "$profile" ] || [ ! -d "$PROFILE_DIR" ]; then
	echo "wsadmin: the profile $profile does not exist."
	exit 1
fi
if [ -z "$cmd" ]; then
	echo "wsadmin: give a command with -c."
	exit 1
fi

cell=$(sed -n 's/^cellName=//p' "$PROFILE_DIR/properties/profile.properties")
node=$(sed -n 's/^nodeName=//p' "$PROFILE_DIR/properties/profile.properties")

# the part of the command that the sed expression (with one \( \) group) picks out
pick() {
	printf '%s\n' "$cmd" | sed -n "s/$1/\\1/p" | head -n 1
}

# the folder of a server of this profile, or an error
server_dir() {
	if [ -n "$1" ] && [ -d "$PROFILE_DIR/servers/$1" ]; then
		echo "$PROFILE_DIR/servers/$1"
		return 0
	fi
	echo "wsadmin: the server \"$1\" does not exist in profile $profile." >&2
	return 1
}

server_id() {
	echo "$1(cells/$cell/nodes/$node/servers/$1|server.xml#Server_1)"
}

app_file() {
	echo "$PROFILE_DIR/applications/$1.properties"
}

# the context root of the web module in an EAR (META-INF/application.xml), else /<war name>
context_root() {
	root=""
	if command -v unzip >/dev/null 2>&1; then
		root=$(unzip -p "$1" META-INF/application.xml 2>/dev/null | tr -d '\n\r' \
			| sed -n 's/.*<context-root>[[:space:]]*\([^<]*[^<[:space:]]\)[[:space:]]*<\/context-root>.*/\1/p')
	fi
	if [ -z "$root" ] && [ -n "$2" ]; then
		root="/$(basename "$2" | sed 's/\.[wW][aA][rR]$//')"
	fi
	case "$root" in
		/*|"") ;;
		*) root="/$root" ;;
	esac
	echo "$root"
}

case "$cmd" in
	*'$AdminApp install '*)
		ear=$(pick '.*\$AdminApp install "\([^"]*\)".*')
		server=$(pick '.*-server \([^ }]*\).*')
		war=$(pick '.*-MapWebModToVH {{"[^"]*" \([^,]*\),.*')
		app=$(pick '.*-MapWebModToVH {{"\([^"]*\)".*')
		case "$cmd" in
			*'-update '*) update=1; app=$(pick '.*-appname "\([^"]*\)".*') ;;
			*) update=0 ;;
		esac
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		if [ ! -f "$ear" ]; then
			echo "wsadmin: the application file $ear does not exist."
			exit 1
		fi
		if [ -z "$app" ]; then
			echo "wsadmin: no application name was given."
			exit 1
		fi
		if [ "$update" = 0 ] && [ -f "$(app_file "$app")" ]; then
			echo "wsadmin: the application $app already exists in the configuration repository."
			exit 1
		fi
		if [ "$update" = 1 ] && [ -z "$war" ] && [ -f "$(app_file "$app")" ]; then
			war=$(sed -n 's/^war=//p' "$(app_file "$app")")
		fi
		echo "ADMA5016I: Installation of $app started."
		{
			echo "ear=$ear"
			echo "server=$server"
			echo "war=$war"
			echo "contextRoot=$(context_root "$ear" "$war")"
		} > "$(app_file "$app")" || exit 1
		echo "ADMA5013I: Application $app installed successfully."
		exit 0
		;;
	*'$AdminApp uninstall '*)
		app=$(pick '.*\$AdminApp uninstall "\([^"]*\)".*')
		if [ ! -f "$(app_file "$app")" ]; then
			echo "wsadmin: the application $app does not exist."
			exit 1
		fi
		echo "ADMA5017I: Uninstallation of $app started."
		rm -f "$(app_file "$app")" || exit 1
		echo "ADMA5106I: Application $app uninstalled successfully."
		exit 0
		;;
	*'$AdminApp view '*)
		app=$(pick '.*\$AdminApp view "\([^"]*\)".*')
		f=$(app_file "$app")
		if [ ! -f "$f" ]; then
			echo "wsadmin: the application $app does not exist."
			exit 1
		fi
		echo "Application name:  $app"
		echo "Application file:  $(sed -n 's/^ear=//p' "$f")"
		echo "Target server:  $(sed -n 's/^server=//p' "$f")"
		echo ""
		echo "Context root for web modules"
		echo "----------------------------"
		echo "Web module:  $app"
		echo "URI:  $(sed -n 's/^war=//p' "$f"),WEB-INF/web.xml"
		echo "Context Root:  $(sed -n 's/^contextRoot=//p' "$f")"
		exit 0
		;;
	*'$AdminTask showServerInfo'*)
		server=$(pick '.*\$AdminConfig getid \/Server:\([^]]*\)\].*')
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		version=$(sed -n 's/.*<version>\([^<]*\)<\/version>.*/\1/p' "$WAS_HOME/properties/version/WAS.product")
		echo "{cell $cell} {serverType APPLICATION_SERVER} {com.ibm.websphere.baseProductVersion $version} {node $node} {server $server}"
		exit 0
		;;
	*'$AdminTask getJavaHome'*)
		server=$(pick '.*-serverName \([^ }]*\).*')
		nodeName=$(pick '.*-nodeName \([^ }]*\).*')
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		if [ "$nodeName" != "$node" ]; then
			echo "wsadmin: the node $nodeName does not exist in profile $profile."
			exit 1
		fi
		echo "JavaHome:$(cat "$dir/javaHome")"
		exit 0
		;;
	*'$AdminConfig create Property'*)
		server=$(pick '.*\/Server:\([^/]*\)\/JavaProcessDef:.*')
		name=$(pick '.*\/JavaProcessDef:\/Property:\([^/]*\)\/.*')
		value=$(pick '.*{value "\([^"]*\)"}.*')
		heap=$(pick '.*{{maximumHeapSize \([0-9]*\)}}.*')
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		if [ -f "$dir/property.$name" ]; then
			current=$(cat "$dir/property.$name")
			case "$current" in
				*"$value"*) ;;
				*) printf '%s:%s\n' "$value" "$current" > "$dir/property.$name" || exit 1 ;;
			esac
		else
			printf '%s\n' "$value" > "$dir/property.$name" || exit 1
		fi
		printf '%s\n' "$heap" > "$dir/maximumHeapSize" || exit 1
		echo "Status Success"
		exit 0
		;;
	*'The environment is set correctly.'*)
		server=$(pick '.*\/Server:\([^/]*\)\/JavaProcessDef:.*')
		name=$(pick '.*\/JavaProcessDef:\/Property:\([^/]*\)\/.*')
		value=$(pick '.*\[string first "\([^"]*\)" \$currentPathValue\].*')
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		if [ -f "$dir/property.$name" ]; then
			case "$(cat "$dir/property.$name")" in
				*"$value"*) echo "The environment is set correctly." ;;
			esac
		fi
		exit 0
		;;
	*'Maximum Java heap size:'*)
		server=$(pick '.*\$AdminConfig getid \/Server:\([^]]*\)\].*')
		dir=$(server_dir "$server" 2>&1) || { echo "$dir"; exit 1; }
		echo "Maximum Java heap size:$(cat "$dir/maximumHeapSize")"
		exit 0
		;;
	*'$AdminConfig getid /Deployment:'*)
		app=$(pick '.*set name "\([^"]*\)".*')
		if [ -f "$(app_file "$app")" ]; then
			echo "$app(cells/$cell/applications/$app.ear/deployments/$app|deployment.xml#Deployment_1)"
		else
			echo ""
		fi
		exit 0
		;;
	*'$AdminConfig getid /Cell:/Node:/Server:'*)
		server=$(pick '.*\/Server:\(.*\)$')
		if [ -n "$server" ] && [ -d "$PROFILE_DIR/servers/$server" ]; then
			server_id "$server"
		else
			echo ""
		fi
		exit 0
		;;
	*'$AdminConfig list Server'*)
		for d in "$PROFILE_DIR"/servers/*; do
			[ -d "$d" ] && server_id "$(basename "$d")"
		done
		exit 0
		;;
	*)
		echo "wsadmin: this stand-in does not know the command: $cmd"
		exit 1
		;;
esac
