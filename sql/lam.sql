-- LAM database for com.zalbedex.server.Server. Recreates it: existing data is dropped.
-- mariadb -u root < sql/lam.sql
DROP DATABASE IF EXISTS LAM;
CREATE DATABASE IF NOT EXISTS LAM;
USE LAM;
CREATE TABLE users (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login VARCHAR(64) NOT NULL DEFAULT '',
  password VARCHAR(64) NOT NULL DEFAULT '',
  lastname VARCHAR(64) NOT NULL DEFAULT '',
  firstname VARCHAR(64) NOT NULL DEFAULT '',
  email VARCHAR(128) NOT NULL DEFAULT '',
  type VARCHAR(16) NOT NULL DEFAULT ''          -- 'Administrator' | 'Teacher' | 'Learner'
);
CREATE TABLE courses (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  level VARCHAR(64) NOT NULL DEFAULT '',
  name VARCHAR(128) NOT NULL DEFAULT '',        -- = courseware file name without .cxml
  active INT NOT NULL DEFAULT 1
);
CREATE TABLE tutors (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  userid INT NOT NULL, courseid INT NOT NULL, active INT NOT NULL DEFAULT 1
);
CREATE TABLE students (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  userid INT NOT NULL, courseid INT NOT NULL, tutor_userid INT NOT NULL DEFAULT 0,
  active INT NOT NULL DEFAULT 1,
  last_activity INT NOT NULL DEFAULT 0,
  logbook BLOB NOT NULL DEFAULT ''
);
CREATE TABLE course_session (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  LearningProgram VARCHAR(64) NOT NULL DEFAULT '',
  location VARCHAR(255) NOT NULL DEFAULT '',
  userid INT NOT NULL, courseid INT NOT NULL DEFAULT 0,
  date DATETIME NULL,
  state INT NOT NULL DEFAULT 0,
  firstactivity INT NOT NULL DEFAULT 0,
  timespent TIME NOT NULL DEFAULT '00:00:00',
  verifications INT NOT NULL DEFAULT 0,
  score INT NOT NULL DEFAULT 0,
  info BLOB NOT NULL DEFAULT ''
);
CREATE TABLE activities (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  LearningProgram VARCHAR(64) NOT NULL DEFAULT '',
  exercise VARCHAR(255) NOT NULL DEFAULT '',
  location VARCHAR(255) NOT NULL DEFAULT '',
  unit VARCHAR(255) NOT NULL DEFAULT '',
  userid INT NOT NULL, courseid INT NOT NULL,
  course_sessionid INT NOT NULL DEFAULT 0,
  date DATETIME NULL,
  state INT NOT NULL DEFAULT 0,
  timespent TIME NOT NULL DEFAULT '00:00:00',
  verifications INT NOT NULL DEFAULT 0,
  score INT NOT NULL DEFAULT 0,
  info LONGBLOB NOT NULL DEFAULT '',
  data LONGBLOB NOT NULL DEFAULT ''
);
CREATE TABLE event (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  course_sessionid INT NOT NULL DEFAULT 0,
  activityid INT NOT NULL DEFAULT 0,
  type VARCHAR(64) NOT NULL DEFAULT '',
  name VARCHAR(64) NOT NULL DEFAULT '',
  pos INT NOT NULL DEFAULT 0,
  datafileid INT NOT NULL DEFAULT 0,
  info BLOB NULL
);
CREATE TABLE datafile (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  location VARCHAR(255) NOT NULL DEFAULT ''
);
CREATE TABLE frame_logbook (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  studentid INT NOT NULL,
  exercise VARCHAR(255) NOT NULL DEFAULT '',
  logbook BLOB NOT NULL DEFAULT ''
);
-- The Administrator that ServerClose's default -LOGIN/-PASSWORD name, and the datafile row that
-- the admin tool's events view joins with.
INSERT INTO users (login,password,lastname,firstname,email,type) VALUES ('LAMServer','CHANGE_ME','Server','LAM','','Administrator');
INSERT INTO datafile (location) VALUES ('');
-- The account of the server's defaults.
CREATE USER IF NOT EXISTS 'LAMServer'@'localhost' IDENTIFIED BY 'CHANGE_ME';
CREATE USER IF NOT EXISTS 'LAMServer'@'127.0.0.1' IDENTIFIED BY 'CHANGE_ME';
GRANT ALL ON LAM.* TO 'LAMServer'@'localhost';
GRANT ALL ON LAM.* TO 'LAMServer'@'127.0.0.1';
