#!/bin/sh
# Stand-in for IBM WebSphere Application Server's bin/manageprofiles.sh, with the forms the Configuration tool
# runs (WebSphereProfileScript):
#   -listProfiles                                  prints [name, name, ...]
#   -create -templatePath <dir> -profileName <p>   prints INSTCONFSUCCESS or INSTCONFFAILED
#   -getPath -profileName <p>                      prints the profile folder
# Profiles are folders under <WAS root>/profiles: logs/AboutThisProfile.txt (ports, as WASTest and the WAS wizards
# read them), properties/profile.properties (cell and node) and servers/<server>/ (the state wsadmin.sh keeps).
# Exit code 0 = done, 1 = failed.

WAS_HOME=$(cd "$(dirname "$0")/.." && pwd)
PROFILES="$WAS_HOME/profiles"

mode=""
template=""
profile=""
while [ $# -gt 0 ]; do
	case "$1" in
		-listProfiles|-create|-getPath) mode="$1" ;;
		-templatePath) shift; template="$1" ;;
		-profileName) shift; profile="$1" ;;
		*) echo "INSTCONFFAILED: Unknown argument: $1"; exit 1 ;;
	esac
	shift
done

# value of a key in a properties file
prop() {
	sed -n "s/^$2=//p" "$1" | head -n 1
}

# the Java installation the application servers of a new profile run on
java_home() {
	if [ -d "$WAS_HOME/java" ]; then
		echo "$WAS_HOME/java"
	elif [ -n "$JAVA_HOME" ]; then
		echo "$JAVA_HOME"
	else
		j=$(command -v java) || return 0
		j=$(readlink -f "$j" 2>/dev/null || echo "$j")
		dirname "$(dirname "$j")"
	fi
}

case "$mode" in
	-listProfiles)
		list=""
		if [ -d "$PROFILES" ]; then
			for d in "$PROFILES"/*; do
				[ -d "$d" ] || continue
				if [ -z "$list" ]; then list=$(basename "$d"); else list="$list, $(basename "$d")"; fi
			done
		fi
		echo "[$list]"
		exit 0
		;;
	-getPath)
		if [ -z "$profile" ] || [ ! -d "$PROFILES/$profile" ]; then
			echo "INSTCONFFAILED: Cannot get the profile path: the profile $profile does not exist."
			exit 1
		fi
		echo "$PROFILES/$profile"
		exit 0
		;;
	-create)
		if [ -z "$profile" ]; then
			echo "INSTCONFFAILED: Cannot create profile: no profile name was given."
			exit 1
		fi
		if [ -z "$template" ] || [ ! -r "$template/template.properties" ]; then
			echo "INSTCONFFAILED: Cannot create profile: the template path $template is not valid."
			exit 1
		fi
		dir="$PROFILES/$profile"
		if [ -e "$dir" ]; then
			echo "INSTCONFFAILED: Cannot create profile: the profile $profile already exists."
			exit 1
		fi
		tp="$template/template.properties"
		server=$(prop "$tp" serverName)
		node="$(uname -n | cut -d. -f1)Node01"
		cell="${node}Cell"
		if ! mkdir -p "$dir/logs" "$dir/properties" "$dir/servers/$server" "$dir/applications"; then
			echo "INSTCONFFAILED: Cannot create profile: cannot create $dir."
			exit 1
		fi
		printf 'cellName=%s\nnodeName=%s\n' "$cell" "$node" > "$dir/properties/profile.properties"
		java_home > "$dir/servers/$server/javaHome"
		prop "$tp" maximumHeapSize > "$dir/servers/$server/maximumHeapSize"
		{
			echo "Application server environment to create: Application server"
			echo "Location: $dir"
			echo "Profile name: $profile"
			echo "Node name: $node"
			echo "Cell name: $cell"
			echo "Server name: $server"
			echo "Administrative console port: $(prop "$tp" adminPort)"
			echo "HTTP transport port: $(prop "$tp" httpPort)"
			echo "HTTPS transport port: $(prop "$tp" httpsPort)"
		} > "$dir/logs/AboutThisProfile.txt"
		echo "INSTCONFSUCCESS: Success: Profile $profile now exists. Please consult $dir/logs/AboutThisProfile.txt for more information about this profile."
		exit 0
		;;
	*)
		echo "INSTCONFFAILED: Give one of -listProfiles, -create or -getPath."
		exit 1
		;;
esac
