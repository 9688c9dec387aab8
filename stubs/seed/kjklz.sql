-- Seed of database kjklz (owner postgres).
CREATE EXTENSION IF NOT EXISTS postgis;
DROP TABLE IF EXISTS gjzdp1;
CREATE TABLE gjzdp1 (id integer PRIMARY KEY, name varchar(50), geom geometry(Point, 4490));
INSERT INTO gjzdp1 VALUES
 (1, '控制点1', 'SRID=4490;POINT(114.1 30.5)'),
 (2, '控制点2', 'SRID=4490;POINT(114.3 30.6)'),
 (3, '控制点3', 'SRID=4490;POINT(114.2 30.7)');
