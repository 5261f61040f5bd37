/*
 * cogconfig_jni: the native side of the Configuration tool.
 *
 *  - StartupProcessor.SystemFontsDirectoryFinder.getSystemFontsDirectory(): the system fonts folder,
 *    the first existing absolute <dir> of the fontconfig configuration (/etc/fonts/fonts.conf), else
 *    the usual system font folders; null when there is none.
 *  - EditorFontBrowser.FNTM_FontMapper.getListOfFonts(String paths): the family names of the fonts
 *    found in the folders of paths (separated by ';', sub folders included): TrueType and OpenType
 *    (.ttf, .otf, .ttc: 'name' table) and Type 1 (.pfa, .pfb: /FamilyName). Sorted, each name once;
 *    an empty array when none is found.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libcogconfig_jni.so cogconfig_jni.c
 */
#include <jni.h>

#include <ctype.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define FONTCONFIG_FILE    "/etc/fonts/fonts.conf"
#define MAX_FOLDER_DEPTH   8
#define MAX_NAME_TABLE     (1024 * 1024)
#define MAX_NAME_CHARS     256

static const char *s_systemFontFolders[] = {
	"/usr/share/fonts", "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts", "/usr/openwin/lib/X11/fonts", NULL
};

static int is_directory(const char *path)
{
	struct stat st;
	return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

/* ------------------------------------------------------------------------------------------------
 * System fonts folder
 * ------------------------------------------------------------------------------------------------ */

/* Read a whole (small) text file; the caller frees the result */
static char *read_text_file(const char *path)
{
	FILE *f = fopen(path, "rb");
	char *buf = NULL;
	size_t len = 0;
	size_t cap = 0;
	size_t n;

	if (f == NULL)
		return NULL;
	do
	{
		if (len + 4096 + 1 > cap)
		{
			char *nbuf;
			cap = (cap == 0) ? 8192 : cap * 2;
			nbuf = (char *)realloc(buf, cap);
			if (nbuf == NULL)
			{
				free(buf);
				fclose(f);
				return NULL;
			}
			buf = nbuf;
		}
		n = fread(buf + len, 1, 4096, f);
		len += n;
	} while (n > 0);
	fclose(f);
	buf[len] = '\0';
	return buf;
}

/* First absolute, existing folder named by a <dir> element (no prefix attribute) outside comments */
static int fontconfig_dir(char *out, size_t outLen)
{
	char *text = read_text_file(FONTCONFIG_FILE);
	char *p;
	int found = 0;

	if (text == NULL)
		return 0;
	p = text;
	while (!found && (p = strchr(p, '<')) != NULL)
	{
		if (strncmp(p, "<!--", 4) == 0)
		{
			char *end = strstr(p + 4, "-->");
			if (end == NULL)
				break;
			p = end + 3;
		}
		else if (strncmp(p, "<dir", 4) == 0 && (p[4] == '>' || isspace((unsigned char)p[4])))
		{
			char *tagEnd = strchr(p, '>');
			char *close;
			char *start;
			size_t len;

			if (tagEnd == NULL)
				break;
			close = strstr(tagEnd, "</dir>");
			if (close == NULL)
				break;
			*tagEnd = '\0';
			start = tagEnd + 1;
			while (start < close && isspace((unsigned char)*start))
				start++;
			len = (size_t)(close - start);
			while (len > 0 && isspace((unsigned char)start[len - 1]))
				len--;
			if (strstr(p, "prefix") == NULL && len > 0 && len < outLen && start[0] == '/')
			{
				memcpy(out, start, len);
				out[len] = '\0';
				if (is_directory(out))
					found = 1;
			}
			p = close + 6;
		}
		else
			p++;
	}
	free(text);
	return found;
}

JNIEXPORT jstring JNICALL Java_com_norbevia_crconfig_data_StartupProcessor_00024SystemFontsDirectoryFinder_getSystemFontsDirectory
	(JNIEnv *env, jclass cls)
{
	char dir[4096];
	int i;

	if (fontconfig_dir(dir, sizeof(dir)))
		return (*env)->NewStringUTF(env, dir);
	for (i = 0; s_systemFontFolders[i] != NULL; i++)
	{
		if (is_directory(s_systemFontFolders[i]))
			return (*env)->NewStringUTF(env, s_systemFontFolders[i]);
	}
	return NULL;
}

/* ------------------------------------------------------------------------------------------------
 * Font list
 * ------------------------------------------------------------------------------------------------ */
typedef struct
{
	jchar *chars;
	jsize len;
} FontName;

typedef struct
{
	FontName *names;
	int count;
	int cap;
} FontList;

static void add_name(FontList *list, const jchar *chars, jsize len)
{
	FontName *name;

	while (len > 0 && (chars[len - 1] == ' ' || chars[len - 1] == 0))
		len--;
	if (len <= 0)
		return;
	if (list->count == list->cap)
	{
		int ncap = (list->cap == 0) ? 64 : list->cap * 2;
		FontName *nnames = (FontName *)realloc(list->names, ncap * sizeof(FontName));
		if (nnames == NULL)
			return;
		list->names = nnames;
		list->cap = ncap;
	}
	name = &list->names[list->count];
	name->chars = (jchar *)malloc(len * sizeof(jchar));
	if (name->chars == NULL)
		return;
	memcpy(name->chars, chars, len * sizeof(jchar));
	name->len = len;
	list->count++;
}

static int read_at(FILE *f, long offset, unsigned char *buf, size_t len)
{
	if (fseek(f, offset, SEEK_SET) != 0)
		return 0;
	return fread(buf, 1, len, f) == len;
}

static unsigned int be16(const unsigned char *p)
{
	return ((unsigned int)p[0] << 8) | p[1];
}

static unsigned long be32(const unsigned char *p)
{
	return ((unsigned long)p[0] << 24) | ((unsigned long)p[1] << 16) | ((unsigned long)p[2] << 8) | p[3];
}

/* The family name (name id 1) of the sfnt font whose offset table is at base:
 * Windows Unicode names first (US English preferred), else Macintosh Roman. */
static void read_sfnt_family(FILE *f, long base, FontList *list)
{
	unsigned char hdr[12];
	unsigned char rec[16];
	unsigned char *table;
	unsigned long nameOffset = 0;
	unsigned long nameLength = 0;
	unsigned int numTables;
	unsigned int count;
	unsigned int stringOffset;
	unsigned int i;
	long best = -1;
	int bestScore = 0;
	jchar chars[MAX_NAME_CHARS];
	jsize len = 0;

	if (!read_at(f, base, hdr, sizeof(hdr)))
		return;
	numTables = be16(hdr + 4);
	for (i = 0; i < numTables; i++)
	{
		if (!read_at(f, base + 12 + 16 * (long)i, rec, sizeof(rec)))
			return;
		if (memcmp(rec, "name", 4) == 0)
		{
			nameOffset = be32(rec + 8);
			nameLength = be32(rec + 12);
			break;
		}
	}
	if (nameLength < 6 || nameLength > MAX_NAME_TABLE)
		return;
	table = (unsigned char *)malloc(nameLength);
	if (table == NULL)
		return;
	if (!read_at(f, (long)nameOffset, table, nameLength))
	{
		free(table);
		return;
	}
	count = be16(table + 2);
	stringOffset = be16(table + 4);
	for (i = 0; i < count && 6 + 12 * (unsigned long)(i + 1) <= nameLength; i++)
	{
		const unsigned char *r = table + 6 + 12 * i;
		unsigned int platform = be16(r);
		unsigned int encoding = be16(r + 2);
		unsigned int language = be16(r + 4);
		unsigned int nameId = be16(r + 6);
		int score = 0;

		if (nameId != 1)
			continue;
		if (platform == 3 && (encoding == 1 || encoding == 0 || encoding == 10))
			score = (language == 0x409) ? 4 : 3;
		else if (platform == 0)
			score = 2;
		else if (platform == 1 && encoding == 0)
			score = 1;
		if (score > bestScore)
		{
			bestScore = score;
			best = (long)i;
		}
	}
	if (best >= 0)
	{
		const unsigned char *r = table + 6 + 12 * best;
		unsigned long length = be16(r + 8);
		unsigned long offset = stringOffset + (unsigned long)be16(r + 10);

		if (offset + length <= nameLength)
		{
			const unsigned char *s = table + offset;
			unsigned long k;
			if (bestScore >= 2)
			{
				/* UTF-16 big endian */
				for (k = 0; k + 1 < length && len < MAX_NAME_CHARS; k += 2)
					chars[len++] = (jchar)be16(s + k);
			}
			else
			{
				/* Macintosh Roman: ASCII part as is */
				for (k = 0; k < length && len < MAX_NAME_CHARS; k++)
					chars[len++] = (s[k] < 0x80) ? (jchar)s[k] : (jchar)'?';
			}
			add_name(list, chars, len);
		}
	}
	free(table);
}

static void read_truetype(const char *path, FontList *list)
{
	FILE *f = fopen(path, "rb");
	unsigned char hdr[12];

	if (f == NULL)
		return;
	if (read_at(f, 0, hdr, sizeof(hdr)))
	{
		if (memcmp(hdr, "ttcf", 4) == 0)
		{
			/* TrueType collection: one offset table per font */
			unsigned long numFonts = be32(hdr + 8);
			unsigned long i;
			unsigned char off[4];
			for (i = 0; i < numFonts && i < 256; i++)
			{
				if (read_at(f, 12 + 4 * (long)i, off, sizeof(off)))
					read_sfnt_family(f, (long)be32(off), list);
			}
		}
		else
			read_sfnt_family(f, 0, list);
	}
	fclose(f);
}

/* Type 1 font (.pfa, .pfb): "/FamilyName (name) readonly def" in the clear text part */
static void read_type1(const char *path, FontList *list)
{
	FILE *f = fopen(path, "rb");
	char buf[8192 + 1];
	size_t n;
	char *p;
	size_t i;

	if (f == NULL)
		return;
	n = fread(buf, 1, sizeof(buf) - 1, f);
	fclose(f);
	for (i = 0; i < n; i++)
	{
		if (buf[i] == '\0')
			buf[i] = ' ';
	}
	buf[n] = '\0';
	p = strstr(buf, "/FamilyName");
	if (p != NULL && (p = strchr(p, '(')) != NULL)
	{
		jchar chars[MAX_NAME_CHARS];
		jsize len = 0;
		p++;
		while (*p && *p != ')' && len < MAX_NAME_CHARS)
			chars[len++] = (jchar)(unsigned char)*p++;
		add_name(list, chars, len);
	}
}

static int has_extension(const char *name, const char *ext)
{
	size_t n = strlen(name);
	size_t e = strlen(ext);
	size_t i;

	if (n <= e || name[n - e - 1] != '.')
		return 0;
	for (i = 0; i < e; i++)
	{
		if (tolower((unsigned char)name[n - e + i]) != ext[i])
			return 0;
	}
	return 1;
}

static void scan_folder(const char *folder, int depth, FontList *list)
{
	DIR *dir;
	struct dirent *entry;

	if (depth > MAX_FOLDER_DEPTH)
		return;
	dir = opendir(folder);
	if (dir == NULL)
		return;
	while ((entry = readdir(dir)) != NULL)
	{
		char path[4096];
		struct stat st;

		if (entry->d_name[0] == '.')
			continue;
		if ((size_t)snprintf(path, sizeof(path), "%s/%s", folder, entry->d_name) >= sizeof(path))
			continue;
		if (stat(path, &st) != 0)
			continue;
		if (S_ISDIR(st.st_mode))
			scan_folder(path, depth + 1, list);
		else if (has_extension(entry->d_name, "ttf") || has_extension(entry->d_name, "otf")
				|| has_extension(entry->d_name, "ttc"))
			read_truetype(path, list);
		else if (has_extension(entry->d_name, "pfa") || has_extension(entry->d_name, "pfb"))
			read_type1(path, list);
	}
	closedir(dir);
}

static int compare_names(const void *a, const void *b)
{
	const FontName *x = (const FontName *)a;
	const FontName *y = (const FontName *)b;
	jsize i;

	for (i = 0; i < x->len && i < y->len; i++)
	{
		jchar cx = x->chars[i];
		jchar cy = y->chars[i];
		if (cx < 0x80)
			cx = (jchar)tolower(cx);
		if (cy < 0x80)
			cy = (jchar)tolower(cy);
		if (cx != cy)
			return (cx < cy) ? -1 : 1;
	}
	if (x->len != y->len)
		return (x->len < y->len) ? -1 : 1;
	/* same but for case: keep a fixed order */
	for (i = 0; i < x->len; i++)
	{
		if (x->chars[i] != y->chars[i])
			return (x->chars[i] < y->chars[i]) ? -1 : 1;
	}
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_norbevia_crconfig_editors_EditorFontBrowser_00024FNTM_1FontMapper_getListOfFonts
	(JNIEnv *env, jclass cls, jstring paths)
{
	FontList list;
	jclass stringClass;
	jobjectArray result;
	int unique = 0;
	int i;

	memset(&list, 0, sizeof(list));
	if (paths != NULL)
	{
		const char *utf = (*env)->GetStringUTFChars(env, paths, NULL);
		if (utf != NULL)
		{
			const char *p = utf;
			while (*p)
			{
				const char *end = strchr(p, ';');
				size_t len = (end != NULL) ? (size_t)(end - p) : strlen(p);
				char folder[4096];

				while (len > 0 && isspace((unsigned char)*p))
				{
					p++;
					len--;
				}
				while (len > 0 && isspace((unsigned char)p[len - 1]))
					len--;
				while (len > 1 && p[len - 1] == '/')
					len--;
				if (len > 0 && len < sizeof(folder))
				{
					memcpy(folder, p, len);
					folder[len] = '\0';
					scan_folder(folder, 0, &list);
				}
				if (end == NULL)
					break;
				p = end + 1;
			}
			(*env)->ReleaseStringUTFChars(env, paths, utf);
		}
	}

	if (list.count > 0)
		qsort(list.names, list.count, sizeof(FontName), compare_names);
	for (i = 0; i < list.count; i++)
	{
		if (unique == 0 || compare_names(&list.names[unique - 1], &list.names[i]) != 0)
			list.names[unique++] = list.names[i];
		else
			free(list.names[i].chars);
	}

	stringClass = (*env)->FindClass(env, "java/lang/String");
	result = (stringClass != NULL) ? (*env)->NewObjectArray(env, unique, stringClass, NULL) : NULL;
	for (i = 0; i < unique; i++)
	{
		if (result != NULL)
		{
			jstring s = (*env)->NewString(env, list.names[i].chars, list.names[i].len);
			if (s != NULL)
			{
				(*env)->SetObjectArrayElement(env, result, i, s);
				(*env)->DeleteLocalRef(env, s);
			}
		}
		free(list.names[i].chars);
	}
	free(list.names);
	return result;
}
