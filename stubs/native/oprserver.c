/*
 * Stand-in for the native local proxy server (liboprserver.so) behind
 * com.selrabex.video.player.localserver.OprLocalServer. It listens on 127.0.0.1:port; a proxy url
 * is http://127.0.0.1:port/proxy?url=<raw url, percent-encoded>, and each GET of one is relayed
 * to the raw http url (with its Range header) and the reply streamed back unchanged. At most
 * maxConnection clients are served at once; more get 503.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

static int g_port;
static int g_max_connections;
static int g_listen_fd = -1;
static volatile int g_running;
static int g_connections;
static pthread_t g_accept_thread;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static int hex_value(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static void url_decode(const char *in, size_t len, char *out) {
    size_t i;
    for (i = 0; i < len; i++) {
        if (in[i] == '%' && i + 2 < len && hex_value(in[i + 1]) >= 0 && hex_value(in[i + 2]) >= 0) {
            *out++ = (char) (hex_value(in[i + 1]) * 16 + hex_value(in[i + 2]));
            i += 2;
        } else {
            *out++ = in[i] == '+' ? ' ' : in[i];
        }
    }
    *out = 0;
}

static void send_all(int fd, const char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n <= 0) return;
        buf += n;
        len -= (size_t) n;
    }
}

static void reply_status(int fd, const char *status) {
    char buf[128];
    int n = snprintf(buf, sizeof buf, "HTTP/1.1 %s\r\nContent-Length: 0\r\nConnection: close\r\n\r\n", status);
    send_all(fd, buf, (size_t) n);
}

/* Opens a connection to the host and port of an http url; *path points at its path. */
static int connect_upstream(char *url, char **path, char *host, size_t host_size) {
    char *p, *slash, *colon, port[8] = "80";
    struct addrinfo hints, *res;
    int fd;
    if (strncasecmp(url, "http://", 7) != 0) return -1;
    p = url + 7;
    slash = strchr(p, '/');
    *path = slash ? slash : "/";
    if (slash) *slash = 0;
    snprintf(host, host_size, "%s", p);
    colon = strrchr(p, ':');
    if (colon) {
        snprintf(port, sizeof port, "%s", colon + 1);
        *colon = 0;
    }
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(p, port, &hints, &res) != 0) {
        if (slash) *slash = '/';
        return -1;
    }
    fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (slash) {
        *slash = '/';
        *path = slash;
    }
    return fd;
}

static void *serve_client(void *arg) {
    int fd = (int) (long) arg, up;
    char req[8192], raw[8192], host[512], out[9000], range[256] = "";
    char *path, *start, *end, *hdr;
    size_t got = 0;
    ssize_t n;
    while (got < sizeof req - 1 && (n = recv(fd, req + got, sizeof req - 1 - got, 0)) > 0) {
        got += (size_t) n;
        req[got] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    req[got] = 0;
    start = strstr(req, "url=");
    end = start ? strpbrk(start, " &\r\n") : NULL;
    if (strncmp(req, "GET /proxy?", 11) != 0 || !start || !end) {
        reply_status(fd, "400 Bad Request");
    } else {
        url_decode(start + 4, (size_t) (end - start - 4), raw);
        hdr = strcasestr(req, "\r\nRange:");
        if (hdr) {
            char *line_end = strstr(hdr + 2, "\r\n");
            if (line_end && line_end - hdr < (long) sizeof range) {
                memcpy(range, hdr + 2, (size_t) (line_end - hdr - 2));
                range[line_end - hdr - 2] = 0;
                strcat(range, "\r\n");
            }
        }
        up = connect_upstream(raw, &path, host, sizeof host);
        if (up < 0) {
            reply_status(fd, "502 Bad Gateway");
        } else {
            n = snprintf(out, sizeof out, "GET %s HTTP/1.0\r\nHost: %s\r\n%sConnection: close\r\n\r\n", path, host, range);
            send_all(up, out, (size_t) n);
            while ((n = recv(up, out, sizeof out, 0)) > 0) {
                send_all(fd, out, (size_t) n);
            }
            close(up);
        }
    }
    close(fd);
    pthread_mutex_lock(&g_lock);
    g_connections--;
    pthread_mutex_unlock(&g_lock);
    return NULL;
}

static void *accept_loop(void *arg) {
    (void) arg;
    while (g_running) {
        pthread_t t;
        int client = accept(g_listen_fd, NULL, NULL), full;
        if (client < 0) continue;
        pthread_mutex_lock(&g_lock);
        full = g_connections >= g_max_connections;
        if (!full) g_connections++;
        pthread_mutex_unlock(&g_lock);
        if (full) {
            reply_status(client, "503 Service Unavailable");
            close(client);
        } else if (pthread_create(&t, NULL, serve_client, (void *) (long) client) == 0) {
            pthread_detach(t);
        } else {
            close(client);
            pthread_mutex_lock(&g_lock);
            g_connections--;
            pthread_mutex_unlock(&g_lock);
        }
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_native_1init(
        JNIEnv *env, jobject self, jint port, jint max_connection, jint max_memory) {
    (void) env; (void) self; (void) max_memory;
    g_port = port;
    g_max_connections = max_connection;
}

JNIEXPORT void JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_startDaemon(JNIEnv *env, jobject self) {
    struct sockaddr_in addr;
    int one = 1;
    (void) env; (void) self;
    if (g_running) return;
    g_listen_fd = socket(AF_INET, SOCK_STREAM, 0);
    setsockopt(g_listen_fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    addr.sin_port = htons((unsigned short) g_port);
    if (bind(g_listen_fd, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(g_listen_fd, 16) != 0) {
        perror("oprserver: listen");
        close(g_listen_fd);
        g_listen_fd = -1;
        return;
    }
    g_running = 1;
    pthread_create(&g_accept_thread, NULL, accept_loop, NULL);
}

JNIEXPORT void JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_stopDaemon(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    if (!g_running) return;
    g_running = 0;
    shutdown(g_listen_fd, SHUT_RDWR);
    close(g_listen_fd);
    pthread_join(g_accept_thread, NULL);
    g_listen_fd = -1;
}

JNIEXPORT jboolean JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_isRunning(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return g_running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_getCurrentConnections(JNIEnv *env, jobject self) {
    int n;
    (void) env; (void) self;
    pthread_mutex_lock(&g_lock);
    n = g_connections;
    pthread_mutex_unlock(&g_lock);
    return n;
}

JNIEXPORT jstring JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_getProxyUrl(
        JNIEnv *env, jobject self, jstring raw_url, jint type, jstring extra) {
    const char *raw = (*env)->GetStringUTFChars(env, raw_url, NULL);
    size_t len = strlen(raw), i;
    char *out = malloc(64 + len * 3), *p;
    jstring result;
    (void) self; (void) type; (void) extra;
    if (!g_running) {
        strcpy(out, raw);
    } else {
        p = out + sprintf(out, "http://127.0.0.1:%d/proxy?url=", g_port);
        for (i = 0; i < len; i++) {
            unsigned char c = (unsigned char) raw[i];
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || strchr("-_.~", c)) {
                *p++ = (char) c;
            } else {
                p += sprintf(p, "%%%02X", c);
            }
        }
        *p = 0;
    }
    (*env)->ReleaseStringUTFChars(env, raw_url, raw);
    result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT void JNICALL Java_com_selrabex_video_player_localserver_OprLocalServer_native_1release(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    g_port = 0;
    g_max_connections = 0;
}
