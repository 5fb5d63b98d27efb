CREATE TABLE IF NOT EXISTS operation_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	account_name VARCHAR(64),
	type VARCHAR(64),
	module VARCHAR(64),
	methods VARCHAR(255),
	description TEXT,
	action_time BIGINT,
	user_ip VARCHAR(64),
	state CHAR(1)
);

CREATE TABLE IF NOT EXISTS user (
	id VARCHAR(64) PRIMARY KEY,
	user_name VARCHAR(64),
	role VARCHAR(64)
);
