-- Tables of the library's database classes: SYS_LOG (OpLogger); roles, permissions and users
-- (Permis, Authority). Plain SQL for Sybase ASE and for the stand-in (stubs/db.sh).
create table SYS_LOG (TYPE varchar(32) null, INFO_LEVEL int null, USER_NAME varchar(64) null, CONTENT varchar(1024) null, IP varchar(64) null, STIME datetime null);
create table BASE_ROLES (ID numeric(10,0) not null primary key, NAME varchar(64) null, AUTHORITY numeric(38,0) null);
create table BASE_PERMISSIONS (ID numeric(10,0) not null primary key, SYMBOL varchar(64) not null, DELETED int default 0 not null);
create table BASE_ROLE_PERMIS (ROLE_ID numeric(10,0) not null, PERMIS_ID numeric(10,0) not null, PCREATE int default 0 not null, PREAD int default 0 not null, PUPDATE int default 0 not null, PDELETE int default 0 not null);
create table BASE_USER_ROLE (USER_ID numeric(10,0) not null, ROLE_ID numeric(10,0) not null);
create table BASE_ROLE_MAINTENS (PARENT_ID numeric(10,0) not null, ROLE_ID numeric(10,0) not null);
create table BASE_USERS (ID numeric(10,0) not null primary key, NAME varchar(64) null, AUTHORITY numeric(38,0) null, ROLE_ID numeric(10,0) null);
