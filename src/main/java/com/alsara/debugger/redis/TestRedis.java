/*
 * Runs a Redis check for a local server by passing a redis URI string to RedisCheck.getInst and
 * calling check on the result.
 */
package com.alsara.debugger.redis;

import com.geoway.vtile.tools.AbnormalCheck.RedisCheck;

import java.net.URI;

public class TestRedis
{

    public static void main( String[] args ) throws Exception
    {
        checkRedis();
    }

    private static void checkRedis() throws Exception {
        String uri = "redis://localhost:6379";
        URI _uri=new URI(uri);
        _uri.getPort();
        RedisCheck.getInst(uri).check();
    }
}
