-- Seed of database ggis (owner atlas): the PostGIS layers of the seed's vector services.
CREATE EXTENSION IF NOT EXISTS postgis;
DROP MATERIALIZED VIEW IF EXISTS myshp_matview;
DROP VIEW IF EXISTS myshp_view;
DROP TABLE IF EXISTS myshp, jy30w, points, tow_ser, jmd, haszm CASCADE;

-- tile 206_47_9 is 109.6875,22.5,111.09375,23.90625
CREATE TABLE myshp (id integer PRIMARY KEY, name varchar(50), kind integer, geom geometry(Polygon, 4490));
INSERT INTO myshp VALUES
 (1, '北湖', 1, 'SRID=4490;POLYGON((110.0 23.0,110.2 23.0,110.2 23.2,110.0 23.2,110.0 23.0))'),
 (2, '南岭', 2, 'SRID=4490;POLYGON((110.5 22.7,110.8 22.7,110.8 22.9,110.5 22.9,110.5 22.7))'),
 (3, '西山', 1, 'SRID=4490;POLYGON((109.9 23.5,110.1 23.5,110.1 23.7,109.9 23.7,109.9 23.5))'),
 (4, '东坡', 2, 'SRID=4490;POLYGON((112.0 23.0,112.1 23.0,112.1 23.1,112.0 23.1,112.0 23.0))');
CREATE VIEW myshp_view AS SELECT id, name, kind, geom FROM myshp;
CREATE MATERIALIZED VIEW myshp_matview AS SELECT id, name, kind, geom FROM myshp;

-- tile 208_47_9 is 112.5,22.5,113.90625,23.90625
CREATE TABLE jy30w (id integer PRIMARY KEY, name varchar(50), kind integer, geom geometry(Polygon, 4490));
INSERT INTO jy30w VALUES
 (1, '甲', 1, 'SRID=4490;POLYGON((112.9 22.9,113.2 22.9,113.2 23.2,112.9 23.2,112.9 22.9))'),
 (2, '乙', 2, 'SRID=4490;POLYGON((112.6 23.3,112.8 23.3,112.8 23.5,112.6 23.5,112.6 23.3))'),
 (3, '丙', 1, 'SRID=4490;POLYGON((113.5 22.6,113.7 22.6,113.7 22.8,113.5 22.8,113.5 22.6))');

CREATE TABLE points (id integer PRIMARY KEY, name varchar(50), geom geometry(Point, 4490));
INSERT INTO points VALUES
 (1, '站点一', 'SRID=4490;POINT(100.41 24.91)'),
 (2, '站点二', 'SRID=4490;POINT(100.6 24.91)');

CREATE TABLE tow_ser (id integer PRIMARY KEY, name varchar(50), code varchar(12), area double precision, geom geometry(MultiPolygon, 4490));
INSERT INTO tow_ser VALUES (1, '城关镇', '450100', 12.5, 'SRID=4490;MULTIPOLYGON(((110.0 23.0,110.1 23.0,110.1 23.1,110.0 23.0)))');

CREATE TABLE jmd (id integer PRIMARY KEY, name varchar(50), geom geometry(Polygon, 4490));
INSERT INTO jmd VALUES
 (1, '居民地一', 'SRID=4490;POLYGON((119.475 29.508,119.485 29.508,119.485 29.518,119.475 29.518,119.475 29.508))'),
 (2, '居民地二', 'SRID=4490;POLYGON((119.60 29.60,119.61 29.60,119.61 29.61,119.60 29.61,119.60 29.60))');

CREATE TABLE haszm (ogc_fid integer PRIMARY KEY, name varchar(50), wkb_geometry geometry(Polygon, 4490));
INSERT INTO haszm VALUES
 (1, '一区', 'SRID=4490;POLYGON((113.1 34.1,113.3 34.1,113.3 34.3,113.1 34.3,113.1 34.1))'),
 (2, '二区', 'SRID=4490;POLYGON((113.4 34.5,113.6 34.5,113.6 34.6,113.4 34.6,113.4 34.5))');

GRANT ALL ON ALL TABLES IN SCHEMA public TO atlas;
