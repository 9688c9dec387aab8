-- Seed of database geowaydb (owner sample_user).
CREATE EXTENSION IF NOT EXISTS postgis;
CREATE SCHEMA IF NOT EXISTS zhkkjk AUTHORIZATION sample_user;
DROP TABLE IF EXISTS zhkkjk.v_hyda;
CREATE TABLE zhkkjk.v_hyda (objectid integer PRIMARY KEY, hymc varchar(50), shape geometry(Polygon, 4490));
INSERT INTO zhkkjk.v_hyda VALUES
 (1, '海域一', 'SRID=4490;POLYGON((121.0 38.0,121.5 38.0,121.5 38.4,121.0 38.4,121.0 38.0))'),
 (2, '海域二', 'SRID=4490;POLYGON((122.0 39.0,122.2 39.0,122.2 39.1,122.0 39.1,122.0 39.0))');
ALTER TABLE zhkkjk.v_hyda OWNER TO sample_user;
