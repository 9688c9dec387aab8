-- Seed of database vtile4x (owner dbuser): the cut configs read by BuziUtil. The business
-- tables (DATA_SOURCE, DATA_SERVICE, VECTOR_SERVICE) are written by LocalServers from business.json.
CREATE TABLE IF NOT EXISTS vtile_cut_config (service_id varchar(64) PRIMARY KEY, cut_config text NOT NULL);
DELETE FROM vtile_cut_config;
INSERT INTO vtile_cut_config VALUES
 ('0d1f6a2e5c3b4e7f9a8b7c6d5e4f3a21', '{"cacheDatasourceId":"e1d988da9a05482cab7e692befce074e","cutLevel":[7,8],"styleFilters":[{"level":"7-8","layers":[{"layer":"甲乙","filter":"name <> \"乙\""},{"layer":"甲乙_注记","filter":"kind = 1"}]},{"level":"7","layers":[{"layer":"丙","filter":"kind = 1"}]}]}'),
 ('5a6b7c8d9e0f41a2b3c4d5e6f7a8b9c0', '{"cacheDatasourceId":"e1d988da9a05482cab7e692befce074e","cutLevel":[6,9],"styleFilters":[{"level":"6-9","layers":[{"layer":"hnzj","filter":"kind = 1"}]}]}');
ALTER TABLE vtile_cut_config OWNER TO dbuser;
