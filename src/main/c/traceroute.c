/*
 * Native part of com.eltator.traceroute.TraceRoute: int execute(Object[] argv).
 * argv: "traceroute", "-I" (ICMP echo) or "-U" (UDP), optional -n, -m max_ttl, -q nqueries,
 * -w waittime, then the host. Needs no privilege: ICMP uses a Linux "ping socket"
 * (SOCK_DGRAM/IPPROTO_ICMP, refused unless net.ipv4.ping_group_range allows it), UDP uses a plain
 * datagram socket; both read the ICMP time-exceeded / unreachable answers from the socket error
 * queue (IP_RECVERR). Each output line goes to appendResult(String).
 * Returns 0 when the host answered, 1 when it did not, 2 on bad arguments or host, 3 without socket.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <linux/errqueue.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define BASE_PORT 33434
#define PAYLOAD 32

enum { PROBE_TIMEOUT, PROBE_HOP, PROBE_REACHED, PROBE_UNREACH };

struct out {
    JNIEnv *env;
    jobject thiz;
    jmethodID append;
};

static void emit(struct out *o, const char *line) {
    jstring s = (*o->env)->NewStringUTF(o->env, line);
    (*o->env)->CallVoidMethod(o->env, o->thiz, o->append, s);
    (*o->env)->DeleteLocalRef(o->env, s);
}

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* One probe with the given ttl; waits up to wait_ms for its answer. */
static int probe(int fd, int icmp, struct sockaddr_in dst, int ttl, int seq, int wait_ms,
                 struct in_addr *from, double *rtt, int *code) {
    char buf[512];
    setsockopt(fd, IPPROTO_IP, IP_TTL, &ttl, sizeof(ttl));
    memset(buf, 0, PAYLOAD);
    if (icmp) {
        struct icmphdr *h = (struct icmphdr *) buf;
        h->type = ICMP_ECHO;
        h->un.echo.sequence = htons(seq);
    } else {
        dst.sin_port = htons(BASE_PORT + seq);
    }
    double start = now_ms();
    if (sendto(fd, buf, PAYLOAD, 0, (struct sockaddr *) &dst, sizeof(dst)) < 0) {
        return PROBE_TIMEOUT;
    }
    for (;;) {
        int left = wait_ms - (int) (now_ms() - start);
        struct pollfd p = {fd, POLLIN | POLLERR, 0};
        if (left <= 0 || poll(&p, 1, left) <= 0) {
            return PROBE_TIMEOUT;
        }
        struct sockaddr_in name;
        char ctrl[512];
        struct iovec iov = {buf, sizeof(buf)};
        struct msghdr msg = {&name, sizeof(name), &iov, 1, ctrl, sizeof(ctrl), 0};
        if (p.revents & POLLERR) {
            ssize_t n = recvmsg(fd, &msg, MSG_ERRQUEUE);
            if (n < 0) {
                continue;
            }
            /* Answer to an earlier, timed-out probe: skip it. */
            if (icmp ? (n < 8 || ntohs(((struct icmphdr *) buf)->un.echo.sequence) != seq)
                     : ntohs(name.sin_port) != BASE_PORT + seq) {
                continue;
            }
            for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c; c = CMSG_NXTHDR(&msg, c)) {
                if (c->cmsg_level != IPPROTO_IP || c->cmsg_type != IP_RECVERR) {
                    continue;
                }
                struct sock_extended_err *e = (struct sock_extended_err *) CMSG_DATA(c);
                if (e->ee_origin != SO_EE_ORIGIN_ICMP) {
                    continue;
                }
                *rtt = now_ms() - start;
                *from = ((struct sockaddr_in *) SO_EE_OFFENDER(e))->sin_addr;
                if (e->ee_type == ICMP_TIME_EXCEEDED) {
                    return PROBE_HOP;
                }
                if (e->ee_type == ICMP_DEST_UNREACH) {
                    *code = e->ee_code;
                    return !icmp && e->ee_code == ICMP_PORT_UNREACH ? PROBE_REACHED : PROBE_UNREACH;
                }
            }
        } else if (p.revents & POLLIN) {
            ssize_t n = recvmsg(fd, &msg, 0);
            if (icmp && n >= 8 && ((struct icmphdr *) buf)->type == ICMP_ECHOREPLY
                && ntohs(((struct icmphdr *) buf)->un.echo.sequence) == seq) {
                *rtt = now_ms() - start;
                *from = name.sin_addr;
                return PROBE_REACHED;
            }
        }
    }
}

static int trace(struct out *o, int icmp, const char *host, int max_ttl, int nqueries, int wait_ms) {
    char line[1024];
    struct addrinfo hints = {0}, *res;
    hints.ai_family = AF_INET;
    if (getaddrinfo(host, NULL, &hints, &res) != 0) {
        fprintf(stderr, "traceroute: unknown host %s\n", host);
        return 2;
    }
    struct sockaddr_in dst = *(struct sockaddr_in *) res->ai_addr;
    freeaddrinfo(res);

    int fd = socket(AF_INET, SOCK_DGRAM, icmp ? IPPROTO_ICMP : IPPROTO_UDP);
    if (fd < 0) {
        fprintf(stderr, "traceroute: socket: %s\n", strerror(errno));
        return 3;
    }
    int on = 1;
    setsockopt(fd, IPPROTO_IP, IP_RECVERR, &on, sizeof(on));

    char dst_ip[INET_ADDRSTRLEN];
    inet_ntop(AF_INET, &dst.sin_addr, dst_ip, sizeof(dst_ip));
    snprintf(line, sizeof(line), "traceroute to %s (%s), %d hops max, %d byte packets\n",
             host, dst_ip, max_ttl, PAYLOAD + 28);
    emit(o, line);

    int seq = 0, result = 1;
    for (int ttl = 1; ttl <= max_ttl && result == 1; ttl++) {
        int len = snprintf(line, sizeof(line), "%2d", ttl);
        struct in_addr last = {0};
        int stop = 0;
        for (int q = 0; q < nqueries; q++) {
            struct in_addr from;
            double rtt = 0;
            int code = 0;
            int r = probe(fd, icmp, dst, ttl, ++seq, wait_ms, &from, &rtt, &code);
            if (r == PROBE_TIMEOUT) {
                len += snprintf(line + len, sizeof(line) - len, "  *");
                continue;
            }
            if (from.s_addr != last.s_addr) {
                char ip[INET_ADDRSTRLEN];
                inet_ntop(AF_INET, &from, ip, sizeof(ip));
                len += snprintf(line + len, sizeof(line) - len, "  %s", ip);
                last = from;
            }
            len += snprintf(line + len, sizeof(line) - len, "  %.3f ms", rtt);
            if (r == PROBE_UNREACH) {
                len += snprintf(line + len, sizeof(line) - len, " !%d", code);
                stop = 1;
            } else if (r == PROBE_REACHED) {
                result = 0;
            }
        }
        snprintf(line + len, sizeof(line) - len, "\n");
        emit(o, line);
        if (stop) {
            break;
        }
    }
    close(fd);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_eltator_traceroute_TraceRoute_execute(JNIEnv *env, jobject thiz, jobjectArray array) {
    struct out o = {env, thiz, NULL};
    jclass cls = (*env)->GetObjectClass(env, thiz);
    o.append = (*env)->GetMethodID(env, cls, "appendResult", "(Ljava/lang/String;)V");
    if (o.append == NULL) {
        return 2;
    }
    int argc = (*env)->GetArrayLength(env, array);
    char **argv = calloc(argc + 1, sizeof(char *));
    for (int i = 0; i < argc; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, array, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }

    int icmp = 1, max_ttl = 30, nqueries = 3, wait_ms = 5000, ret = 2;
    const char *host = NULL;
    for (int i = 1; i < argc; i++) {
        const char *a = argv[i];
        if (strcmp(a, "-I") == 0) {
            icmp = 1;
        } else if (strcmp(a, "-U") == 0) {
            icmp = 0;
        } else if (strcmp(a, "-n") == 0) {
            /* addresses are always printed numerically */
        } else if ((strcmp(a, "-m") == 0 || strcmp(a, "-q") == 0 || strcmp(a, "-w") == 0) && i + 1 < argc) {
            double v = atof(argv[++i]);
            if (a[1] == 'm') max_ttl = (int) v;
            else if (a[1] == 'q') nqueries = (int) v;
            else wait_ms = (int) (v * 1000);
        } else if (a[0] != '-' && host == NULL) {
            host = a;
        } else {
            fprintf(stderr, "traceroute: bad option %s\n", a);
            host = NULL;
            break;
        }
    }
    if (host != NULL && max_ttl > 0 && nqueries > 0 && wait_ms > 0) {
        ret = trace(&o, icmp, host, max_ttl, nqueries, wait_ms);
    }
    for (int i = 0; i < argc; i++) {
        free(argv[i]);
    }
    free(argv);
    return ret;
}
