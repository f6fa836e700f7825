-- Samples of the monitored machine, one row a second from monitor/GetSystemInfo.exe.
-- The program reads the newest row (MAX(id)) each second of a run.
CREATE TABLE IF NOT EXISTS t_sysinfo (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cpuInfo DOUBLE NOT NULL,
	memeryinfo DOUBLE NOT NULL,
	netstat_up DOUBLE NOT NULL,
	netstat_down DOUBLE NOT NULL
);
