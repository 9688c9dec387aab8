package com.geoway.vtile.tools.AbnormalCheck;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * Stand-in for the engine library's Redis check: PING and the server version through jedis;
 * throws when Redis cannot be reached.
 */
public class RedisCheck {
    private static final Logger LOG = LoggerFactory.getLogger(RedisCheck.class);
    private final URI uri;

    private RedisCheck(URI uri) {
        this.uri = uri;
    }

    public static RedisCheck getInst(String uri) throws Exception {
        return new RedisCheck(new URI(uri));
    }

    public void check() {
        try (Jedis jedis = new Jedis(uri)) {
            String pong = jedis.ping();
            String version = jedis.info("server").lines().filter(l -> l.startsWith("redis_version:"))
                    .map(l -> l.substring("redis_version:".length()).trim()).findFirst().orElse("?");
            LOG.info("Redis {}:{} {} version {}", uri.getHost(), uri.getPort(), pong, version);
        }
    }
}
